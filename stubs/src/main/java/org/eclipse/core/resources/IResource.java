// Stand-in for the host: the Eclipse workspace's resource (a project or a linked file).
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IResource
{
  int DEPTH_INFINITE = 2;
  int REPLACE = 0x100;

  String getName();

  IProject getProject();

  /** The OS location; for a linked file that is the link target. */
  IPath getRawLocation();

  /** Visits this resource and, while the visitor answers true, its members. */
  void accept(IResourceVisitor visitor) throws CoreException;

  void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
}
