// Stand-in for the host: the Eclipse runtime's plug-in base class (preferences and own bundle).
package org.eclipse.core.runtime;

import org.osgi.framework.Bundle;

public abstract class Plugin
{
  private Preferences preferences;
  private Bundle bundle;

  public Plugin()
  {
  }

  public synchronized Preferences getPluginPreferences()
  {
    if (preferences == null)
    {
      preferences = new Preferences();
    }
    return preferences;
  }

  /** The bundle of the plug-in class's own code (its manifest and entries). */
  public synchronized Bundle getBundle()
  {
    if (bundle == null)
    {
      bundle = new PluginBundle(getClass());
    }
    return bundle;
  }
}
