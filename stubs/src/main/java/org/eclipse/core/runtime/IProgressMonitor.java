// Stand-in for the host: the Eclipse runtime's progress monitor. The application only passes one
// on, so it has no members here.
package org.eclipse.core.runtime;

public interface IProgressMonitor
{
}
