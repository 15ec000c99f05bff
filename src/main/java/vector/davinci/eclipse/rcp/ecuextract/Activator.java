package vector.davinci.eclipse.rcp.ecuextract;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator class controls the plug-in life cycle. The host creates it before the application
 * starts.
 */
public class Activator extends Plugin
{
  // The shared instance
  private static Activator plugin;

  public Activator()
  {
    plugin = this;
  }

  /**
   * Returns the shared instance
   */
  public static Activator getDefault()
  {
    return plugin;
  }

  public static String getBundleName()
  {
    return plugin.getBundle().getHeaders().get("Bundle-Name"); //$NON-NLS-1$
  }

  public static String getVersion()
  {
    return plugin.getBundle().getVersion().toString();
  }
}
