// Stand-in for the host: the Eclipse runtime's empty job listener to override.
package org.eclipse.core.runtime.jobs;

public abstract class JobChangeAdapter implements IJobChangeListener
{
  @Override
  public void done(IJobChangeEvent event)
  {
  }
}
