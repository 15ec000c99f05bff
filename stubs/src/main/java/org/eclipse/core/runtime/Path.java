// Stand-in for the host: the Eclipse runtime's path, a relative bundle path or an absolute OS path.
package org.eclipse.core.runtime;

import java.io.File;

public class Path implements IPath
{
  private final String path;

  public Path(String path)
  {
    // Kept with '/' separators, as a bundle path is written.
    this.path = path.replace(File.separatorChar, '/');
  }

  @Override
  public File toFile()
  {
    return new File(path);
  }

  @Override
  public String toString()
  {
    return path;
  }
}
