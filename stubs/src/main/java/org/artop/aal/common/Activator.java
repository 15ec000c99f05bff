// Stand-in for the host: the AUTOSAR platform's common plug-in, here for its preferences.
package org.artop.aal.common;

import org.eclipse.core.runtime.Plugin;

public class Activator extends Plugin
{
  private static Activator plugin;

  /** The shared instance, created on first use. */
  public static synchronized Activator getPlugin()
  {
    if (plugin == null)
    {
      plugin = new Activator();
    }
    return plugin;
  }
}
