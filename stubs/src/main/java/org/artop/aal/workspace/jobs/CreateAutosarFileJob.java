// Stand-in for the host: the AUTOSAR platform's job that makes a new AUTOSAR file a model resource
// of its project. The file (already written) is loaded into the project's editing domain.
package org.artop.aal.workspace.jobs;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.sphinx.emf.workspace.internal.WorkspaceModels;

public class CreateAutosarFileJob extends Job
{
  private final IFile file;

  /** The last two arguments are not used (the application passes null): the file takes its project's release. */
  public CreateAutosarFileJob(String name, IFile file, Object unused1, Object unused2)
  {
    super(name);
    this.file = file;
  }

  @Override
  protected IStatus run(IProgressMonitor monitor)
  {
    if (WorkspaceModels.load(file) == null)
    {
      return new Status(IStatus.ERROR, "org.artop.aal.workspace", "Cannot load " + file, null); //$NON-NLS-1$ //$NON-NLS-2$
    }
    return Status.OK_STATUS;
  }
}
