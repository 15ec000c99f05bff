// Stand-in for the host: the Eclipse workspace, a folder on disk.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface IWorkspace
{
  IWorkspaceRoot getRoot();

  /** OK when resource may be linked to location. */
  IStatus validateLinkLocation(IResource resource, IPath location);

  IStatus save(boolean full, IProgressMonitor monitor) throws CoreException;
}
