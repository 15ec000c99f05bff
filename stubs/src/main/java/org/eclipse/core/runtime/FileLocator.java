// Stand-in for the host: the Eclipse runtime's access to files inside a bundle.
package org.eclipse.core.runtime;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.osgi.framework.Bundle;

public final class FileLocator
{
  private FileLocator()
  {
  }

  /** Opens the bundle entry at the given path; no $arg$ substitution is done. */
  public static InputStream openStream(Bundle bundle, IPath file, boolean substituteArgs) throws IOException
  {
    URL entry = bundle.getEntry(file.toString());
    if (entry == null)
    {
      throw new FileNotFoundException(file + " not found in bundle " + bundle.getSymbolicName()); //$NON-NLS-1$
    }
    return entry.openStream();
  }
}
