// Stand-in for the Eclipse launcher: takes the workspace option -data, creates the plug-in's
// activator as the host would, and starts the application with the remaining arguments.
package launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;

import vector.davinci.eclipse.rcp.ecuextract.Activator;
import vector.davinci.eclipse.rcp.ecuextract.Application;

public class Main
{
  public static void main(String[] args) throws Exception
  {
    List<String> applicationArgs = new ArrayList<String>();
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].equals("-data") && i + 1 < args.length)
        System.setProperty(ResourcesPlugin.WORKSPACE_PROPERTY, args[++i]);
      else
        applicationArgs.add(args[i]);
    }
    final Map<String, Object> arguments = Collections.<String, Object> singletonMap(IApplicationContext.APPLICATION_ARGS,
        applicationArgs.toArray(new String[applicationArgs.size()]));

    new Activator();
    Object result = new Application().start(new IApplicationContext()
    {
      public Map getArguments()
      {
        return arguments;
      }

      // Does nothing in this stub, whereas the Eclipse platform's application context brings down
      // the splash screen when the application calls this.
      public void applicationRunning()
      {
      }

      public String getBrandingApplication()
      {
        return null;
      }

      public String getBrandingName()
      {
        return null;
      }

      public String getBrandingDescription()
      {
        return null;
      }

      public String getBrandingId()
      {
        return null;
      }

      public String getBrandingProperty(String key)
      {
        return null;
      }

      public Bundle getBrandingBundle()
      {
        return null;
      }

      public void setResult(Object result, IApplication application)
      {
      }
    });
    System.exit(IApplication.EXIT_OK.equals(result) ? 0 : Application.EXIT_ERROR);
  }
}
