// Stand-in for the host: the Eclipse runtime's background job. schedule() runs the job on a thread
// of its own, which then tells the listeners done.
package org.eclipse.core.runtime.jobs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

public abstract class Job
{
  private final String name;
  private final List<IJobChangeListener> listeners = new CopyOnWriteArrayList<IJobChangeListener>();

  public Job(String name)
  {
    this.name = name;
  }

  protected abstract IStatus run(IProgressMonitor monitor);

  public void addJobChangeListener(IJobChangeListener listener)
  {
    listeners.add(listener);
  }

  public void schedule()
  {
    Thread thread = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        IStatus status;
        try
        {
          status = Job.this.run(new NullProgressMonitor());
        }
        catch (Throwable e)
        {
          // Whatever happens, the listeners hear done.
          e.printStackTrace();
          status = new Status(IStatus.ERROR, "org.eclipse.core.jobs", "Job " + name + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        final IStatus result = status;
        IJobChangeEvent event = new IJobChangeEvent()
        {
          @Override
          public IStatus getResult()
          {
            return result;
          }
        };
        for (IJobChangeListener listener : listeners)
        {
          listener.done(event);
        }
      }
    }, name);
    thread.setDaemon(true);
    thread.start();
  }
}
