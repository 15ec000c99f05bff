// Stand-in for the host: the Eclipse runtime's plug-in preferences, held in memory for one run.
package org.eclipse.core.runtime;

import java.util.HashMap;
import java.util.Map;

public class Preferences
{
  private final Map<String, String> values = new HashMap<String, String>();

  public void setValue(String name, boolean value)
  {
    values.put(name, Boolean.toString(value));
  }
}
