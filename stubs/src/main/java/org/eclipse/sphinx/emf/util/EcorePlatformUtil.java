// Stand-in for the host: Sphinx's mapping between workspace files and model resources.
package org.eclipse.sphinx.emf.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.sphinx.emf.workspace.internal.WorkspaceModels;

public final class EcorePlatformUtil
{
  private EcorePlatformUtil()
  {
  }

  /** The linked file the resource was loaded from, or null. */
  public static IFile getFile(Resource resource)
  {
    if (resource == null)
    {
      return null;
    }
    try
    {
      return WorkspaceModels.getFile(resource);
    }
    catch (CoreException e)
    {
      System.err.println(e.getMessage());
      return null;
    }
  }

  /** The loaded model resource of the file, or null. */
  public static Resource getResource(IFile file)
  {
    return file == null ? null : WorkspaceModels.getResource(file);
  }
}
