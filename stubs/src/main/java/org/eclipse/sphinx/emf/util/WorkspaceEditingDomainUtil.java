// Stand-in for the host: Sphinx's lookup of the editing domain that holds an object.
package org.eclipse.sphinx.emf.util;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sphinx.emf.workspace.internal.WorkspaceModels;

public final class WorkspaceEditingDomainUtil
{
  private WorkspaceEditingDomainUtil()
  {
  }

  /**
   * For a workspace resource the domain of its project (null if it has none). For a model object or
   * resource the domain of its resource set; an object in no domain's resource set, such as a fresh
   * copy, gets the current project's domain (there is one project at a time).
   */
  public static TransactionalEditingDomain getEditingDomain(Object object)
  {
    if (object instanceof IResource)
    {
      return WorkspaceModels.getDomain(((IResource) object).getProject());
    }
    Resource resource = null;
    if (object instanceof EObject)
    {
      resource = ((EObject) object).eResource();
    }
    else if (object instanceof Resource)
    {
      resource = (Resource) object;
    }
    ResourceSet resourceSet = resource == null ? null : resource.getResourceSet();
    TransactionalEditingDomain domain = resourceSet == null ? null : WorkspaceModels.getDomain(resourceSet);
    return domain != null ? domain : WorkspaceModels.getCurrentDomain();
  }
}
