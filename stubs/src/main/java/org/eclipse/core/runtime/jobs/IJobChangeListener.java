// Stand-in for the host: the Eclipse runtime's listener to a job (here only its end).
package org.eclipse.core.runtime.jobs;

public interface IJobChangeListener
{
  /** Told once, on the job's own thread, when the job has run. */
  void done(IJobChangeEvent event);
}
