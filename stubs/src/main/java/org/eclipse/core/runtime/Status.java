// Stand-in for the host: the Eclipse runtime's status of an operation.
package org.eclipse.core.runtime;

public class Status implements IStatus
{
  public static final IStatus OK_STATUS = new Status(OK, "org.eclipse.core.runtime", "OK", null); //$NON-NLS-1$ //$NON-NLS-2$

  private final int severity;
  private final String pluginId;
  private final String message;
  private final Throwable exception;

  public Status(int severity, String pluginId, String message, Throwable exception)
  {
    this.severity = severity;
    this.pluginId = pluginId;
    this.message = message;
    this.exception = exception;
  }

  @Override
  public boolean isOK()
  {
    return severity == OK;
  }

  @Override
  public String toString()
  {
    return "Status " + severity + " " + pluginId + ": " + message + (exception != null ? " (" + exception + ")" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
  }
}
