// Stand-in for the host: the Eclipse workspace's project, a folder in the workspace folder.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IProject extends IContainer
{
  /** A handle to the file of that name directly under the project; it need not exist. */
  IFile getFile(String name);

  /** Removes the project folder; the targets of its linked files are left alone. */
  void delete(boolean deleteContent, boolean force, IProgressMonitor monitor) throws CoreException;
}
