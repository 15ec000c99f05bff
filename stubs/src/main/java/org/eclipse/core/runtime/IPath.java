// Stand-in for the host: the Eclipse runtime's path, as far as this application uses it.
package org.eclipse.core.runtime;

import java.io.File;

public interface IPath
{
  /** The OS file at this path. */
  File toFile();
}
