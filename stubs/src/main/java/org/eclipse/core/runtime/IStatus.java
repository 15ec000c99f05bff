// Stand-in for the host: the Eclipse runtime's status of an operation (e.g. a job's result).
package org.eclipse.core.runtime;

public interface IStatus
{
  int OK = 0;
  int ERROR = 4;

  boolean isOK();
}
