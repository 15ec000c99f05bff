// Stand-in for the host: the AUTOSAR platform's job that creates an AUTOSAR project: its folder in
// the workspace and its editing domain for the release.
package org.artop.aal.workspace.jobs;

import java.io.File;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.sphinx.emf.workspace.internal.WorkspaceModels;

public class CreateArtopProjectJob extends Job
{
  private static final String PLUGIN_ID = "org.artop.aal.workspace"; //$NON-NLS-1$

  private final IProject project;
  private final AutosarReleaseDescriptor release;

  /** The third argument is not used (the application passes null). */
  public CreateArtopProjectJob(String name, IProject project, Object unused, AutosarReleaseDescriptor release)
  {
    super(name);
    this.project = project;
    this.release = release;
  }

  @Override
  protected IStatus run(IProgressMonitor monitor)
  {
    if (release == null)
    {
      return new Status(IStatus.ERROR, PLUGIN_ID, "No AUTOSAR release for project " + project.getName(), null); //$NON-NLS-1$
    }
    File folder = project.getRawLocation().toFile();
    if (!folder.isDirectory() && !folder.mkdirs())
    {
      return new Status(IStatus.ERROR, PLUGIN_ID, "Cannot create project folder " + folder, null); //$NON-NLS-1$
    }
    WorkspaceModels.createDomain(project, release);
    return Status.OK_STATUS;
  }
}
