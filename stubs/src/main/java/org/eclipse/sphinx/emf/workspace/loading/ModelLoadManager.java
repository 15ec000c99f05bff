// Stand-in for the host: Sphinx's model loading, synchronous. Loading a project loads every linked
// AUTOSAR file of it into the project's editing domain, once.
package org.eclipse.sphinx.emf.workspace.loading;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sphinx.emf.workspace.internal.WorkspaceModels;

public class ModelLoadManager
{
  public static final ModelLoadManager INSTANCE = new ModelLoadManager();

  /** Failures are reported on stderr; a file that failed is left without a resource. */
  public void loadProject(IProject project, boolean includeReferencedProjects, boolean async, IProgressMonitor monitor)
  {
    if (WorkspaceModels.getDomain(project) == null)
    {
      System.err.println("Cannot load project " + project.getName() + ": it has no model"); //$NON-NLS-1$ //$NON-NLS-2$
      return;
    }
    try
    {
      for (IFile file : WorkspaceModels.getFiles(project))
      {
        if (WorkspaceModels.getResource(file) == null && isAutosarFile(file))
        {
          WorkspaceModels.load(file);
        }
      }
    }
    catch (CoreException e)
    {
      System.err.println("Cannot load project " + project.getName() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /** Drops every model resource of the project; nothing is saved. */
  public void unloadProject(IProject project, boolean includeReferencedProjects, boolean async, IProgressMonitor monitor)
  {
    TransactionalEditingDomain domain = WorkspaceModels.getDomain(project);
    if (domain != null)
    {
      for (Resource resource : domain.getResourceSet().getResources())
      {
        resource.unload();
      }
      domain.getResourceSet().getResources().clear();
    }
  }

  private static boolean isAutosarFile(IFile file)
  {
    File target = file.getRawLocation().toFile();
    try (InputStream in = new BufferedInputStream(new FileInputStream(target)))
    {
      return Platform.getContentTypeManager().getDescriptionFor(in, target.getPath(), IContentDescription.ALL) != null;
    }
    catch (IOException e)
    {
      System.err.println("Cannot read " + target + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
      return false;
    }
  }
}
