// Stand-in for the host: the Eclipse runtime's progress monitor that reports nothing.
package org.eclipse.core.runtime;

public class NullProgressMonitor implements IProgressMonitor
{
}
