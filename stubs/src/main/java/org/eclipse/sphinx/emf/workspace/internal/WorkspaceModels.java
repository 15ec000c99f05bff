// Stand-in for the host: the model side of the workspace. Each project has one editing domain
// (EMF's AdapterFactoryEditingDomain with reflective item providers, so that DeleteCommand detaches
// objects and removes the references to them) whose one resource set holds every model resource of
// the project; a linked file's resource has the file URI of the link target.
package org.eclipse.sphinx.emf.workspace.internal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.common.resource.AutosarResourceFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class WorkspaceModels
{
  /** The editing domain of one project. */
  private static final class ProjectEditingDomain extends AdapterFactoryEditingDomain
      implements TransactionalEditingDomain, TransactionalEditingDomain.DefaultOptions
  {
    private final IProject project;
    private Map<?, ?> defaultOptions = Collections.emptyMap();

    ProjectEditingDomain(IProject project, AutosarReleaseDescriptor release)
    {
      super(new ReflectiveItemProviderAdapterFactory(), new BasicCommandStack());
      this.project = project;
      getResourceSet().getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION,
          new AutosarResourceFactory(release));
    }

    @Override
    public Map<?, ?> getDefaultTransactionOptions()
    {
      return defaultOptions;
    }

    @Override
    public void setDefaultTransactionOptions(Map<?, ?> options)
    {
      defaultOptions = Collections.unmodifiableMap(new LinkedHashMap<Object, Object>(options));
    }
  }

  /** Project name to its domain. */
  private static final Map<String, TransactionalEditingDomain> domains = new LinkedHashMap<String, TransactionalEditingDomain>();

  /** The domain created last; in practice the only one. */
  private static TransactionalEditingDomain current;

  private WorkspaceModels()
  {
  }

  /** Gives the project a new, empty domain for the release, replacing any earlier one. */
  public static synchronized TransactionalEditingDomain createDomain(IProject project, AutosarReleaseDescriptor release)
  {
    TransactionalEditingDomain domain = new ProjectEditingDomain(project, release);
    domains.put(project.getName(), domain);
    current = domain;
    return domain;
  }

  /** The project's domain, or null when the project has none. */
  public static synchronized TransactionalEditingDomain getDomain(IProject project)
  {
    return project == null ? null : domains.get(project.getName());
  }

  /** The domain whose resource set this is, or null. */
  public static synchronized TransactionalEditingDomain getDomain(ResourceSet resourceSet)
  {
    for (TransactionalEditingDomain domain : domains.values())
    {
      if (domain.getResourceSet() == resourceSet)
      {
        return domain;
      }
    }
    return null;
  }

  public static synchronized TransactionalEditingDomain getCurrentDomain()
  {
    return current;
  }

  /** The linked file whose target the resource was loaded from, or null. */
  public static IFile getFile(Resource resource) throws CoreException
  {
    ResourceSet resourceSet = resource.getResourceSet();
    TransactionalEditingDomain domain = resourceSet == null ? null : getDomain(resourceSet);
    if (!(domain instanceof ProjectEditingDomain) || !resource.getURI().isFile())
    {
      return null;
    }
    File target = new File(resource.getURI().toFileString()).getAbsoluteFile();
    for (IFile file : getFiles(((ProjectEditingDomain) domain).project))
    {
      if (file.getRawLocation().toFile().getAbsoluteFile().equals(target))
      {
        return file;
      }
    }
    return null;
  }

  /** The linked files of the project, by name. */
  public static List<IFile> getFiles(IProject project) throws CoreException
  {
    final List<IFile> files = new ArrayList<IFile>();
    project.accept(new IResourceVisitor()
    {
      @Override
      public boolean visit(IResource resource)
      {
        if (resource instanceof IFile)
        {
          files.add((IFile) resource);
        }
        return true;
      }
    });
    return files;
  }

  public static URI getURI(IFile file)
  {
    return URI.createFileURI(file.getRawLocation().toFile().getAbsolutePath());
  }

  /** The loaded resource of the file in its project's domain, or null. */
  public static synchronized Resource getResource(IFile file)
  {
    TransactionalEditingDomain domain = getDomain(file.getProject());
    return domain == null ? null : domain.getResourceSet().getResource(getURI(file), false);
  }

  /**
   * Loads the file into its project's domain, unless it is there already. A failure is reported on
   * stderr and leaves no resource; then the answer is null.
   */
  public static synchronized Resource load(IFile file)
  {
    TransactionalEditingDomain domain = getDomain(file.getProject());
    if (domain == null)
    {
      System.err.println("Cannot load " + file + ": its project has no model"); //$NON-NLS-1$ //$NON-NLS-2$
      return null;
    }
    Resource resource = getResource(file);
    if (resource != null)
    {
      return resource;
    }
    ResourceSet resourceSet = domain.getResourceSet();
    resource = resourceSet.createResource(getURI(file));
    try
    {
      resource.load(null);
      return resource;
    }
    catch (IOException | RuntimeException e)
    {
      System.err.println("Loading " + new File(getURI(file).toFileString()) + " failed: " + e); //$NON-NLS-1$ //$NON-NLS-2$
      resourceSet.getResources().remove(resource);
      return null;
    }
  }
}
