// Stand-in for the host: the Eclipse workspace and its root as a folder on disk; each
// subfolder is a project.
package org.eclipse.core.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

class Workspace implements IWorkspace, IWorkspaceRoot
{
  private final File folder;

  Workspace(File folder)
  {
    this.folder = folder;
  }

  @Override
  public IWorkspaceRoot getRoot()
  {
    return this;
  }

  @Override
  public IStatus validateLinkLocation(IResource resource, IPath location)
  {
    if (location == null || !location.toFile().isAbsolute())
    {
      return new Status(IStatus.ERROR, "org.eclipse.core.resources", "Link location must be absolute: " + location, null); //$NON-NLS-1$ //$NON-NLS-2$
    }
    return Status.OK_STATUS;
  }

  @Override
  public IStatus save(boolean full, IProgressMonitor monitor)
  {
    // Projects and links are written to disk when they are made, so nothing is left to save.
    return Status.OK_STATUS;
  }

  @Override
  public IProject getProject(String name)
  {
    return new Project(new File(folder, name));
  }

  @Override
  public IProject[] getProjects(int memberFlags)
  {
    List<IProject> projects = new ArrayList<IProject>();
    File[] children = folder.listFiles();
    if (children != null)
    {
      Arrays.sort(children);
      for (File child : children)
      {
        if (child.isDirectory())
        {
          projects.add(new Project(child));
        }
      }
    }
    return projects.toArray(new IProject[projects.size()]);
  }
}
