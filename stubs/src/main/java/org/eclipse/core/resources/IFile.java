// Stand-in for the host: the Eclipse workspace's file, here always a link to a file elsewhere.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFile extends IResource
{
  /** Links this file to the OS file at location; REPLACE redirects an existing link. */
  void createLink(IPath location, int updateFlags, IProgressMonitor monitor) throws CoreException;
}
