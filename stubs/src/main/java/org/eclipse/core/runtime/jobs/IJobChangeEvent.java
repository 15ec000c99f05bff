// Stand-in for the host: the Eclipse runtime's notice of a job's state change.
package org.eclipse.core.runtime.jobs;

import org.eclipse.core.runtime.IStatus;

public interface IJobChangeEvent
{
  /** The finished job's result. */
  IStatus getResult();
}
