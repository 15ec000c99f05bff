// Stand-in for the host: Sphinx's model saving, synchronous. Saving a project writes every model
// resource of it back to its linked file.
package org.eclipse.sphinx.emf.workspace.saving;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sphinx.emf.util.EcorePlatformUtil;
import org.eclipse.sphinx.emf.workspace.internal.WorkspaceModels;

public class ModelSaveManager
{
  public static final ModelSaveManager INSTANCE = new ModelSaveManager();

  /** Saves every resource that belongs to a linked file; the first failure is thrown at the end. */
  public void saveProject(IProject project, boolean async, IProgressMonitor monitor)
  {
    TransactionalEditingDomain domain = WorkspaceModels.getDomain(project);
    if (domain == null)
    {
      return;
    }
    RuntimeException failure = null;
    for (Resource resource : new ArrayList<Resource>(domain.getResourceSet().getResources()))
    {
      if (EcorePlatformUtil.getFile(resource) == null)
      {
        continue;
      }
      try
      {
        resource.save(null);
      }
      catch (IOException | RuntimeException e)
      {
        System.err.println("Saving " + resource.getURI().toFileString() + " failed: " + e); //$NON-NLS-1$ //$NON-NLS-2$
        if (failure == null)
        {
          failure = e instanceof RuntimeException ? (RuntimeException) e : new WrappedException(e);
        }
      }
    }
    if (failure != null)
    {
      throw failure;
    }
  }
}
