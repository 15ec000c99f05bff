// Stand-in for the host: an Eclipse workspace file directly under a project, linked to an OS file
// elsewhere through the project's link records.
package org.eclipse.core.resources;

import java.io.File;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Resolves its OS location through the project's .links records and falls back to a path inside
 * the project folder when there is no record; createLink rewrites the whole records file.
 */
class LinkedFile implements IFile
{
  private final Project project;
  private final String name;

  LinkedFile(Project project, String name)
  {
    this.project = project;
    this.name = name;
  }

  @Override
  public String getName()
  {
    return name;
  }

  @Override
  public IProject getProject()
  {
    return project;
  }

  @Override
  public IPath getRawLocation()
  {
    try
    {
      String target = project.readLinks().getProperty(name);
      if (target != null)
      {
        return new Path(target);
      }
    }
    catch (CoreException e)
    {
      System.err.println(e.getMessage());
    }
    return new Path(new File(project.getFolder(), name).getPath());
  }

  @Override
  public void createLink(IPath location, int updateFlags, IProgressMonitor monitor) throws CoreException
  {
    if (!project.getFolder().isDirectory())
    {
      throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", "Project " + project.getName() + " does not exist", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    Properties links = project.readLinks();
    if (links.containsKey(name) && (updateFlags & REPLACE) == 0)
    {
      throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", "Resource " + this + " already exists", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    links.setProperty(name, location.toFile().getAbsolutePath());
    project.writeLinks(links);
  }

  @Override
  public void accept(IResourceVisitor visitor) throws CoreException
  {
    visitor.visit(this);
  }

  /**
   * Does nothing in this stub, unlike Eclipse, which re-syncs the resource with the file system.
   */
  @Override
  public void refreshLocal(int depth, IProgressMonitor monitor)
  {
    // Nothing is cached.
  }

  @Override
  public String toString()
  {
    return "L/" + project.getName() + "/" + name; //$NON-NLS-1$ //$NON-NLS-2$
  }
}
