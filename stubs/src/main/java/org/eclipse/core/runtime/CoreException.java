// Stand-in for the host: the Eclipse runtime's checked exception carrying a status.
package org.eclipse.core.runtime;

public class CoreException extends Exception
{
  private static final long serialVersionUID = 1L;

  public CoreException(IStatus status)
  {
    super(String.valueOf(status));
  }
}
