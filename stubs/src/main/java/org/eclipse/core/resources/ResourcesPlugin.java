// Stand-in for the host: the Eclipse workspace plug-in. The workspace is the folder named by the
// system property dvecuexgen.workspace (default ~/.dvecuexgen), which the launcher sets.
package org.eclipse.core.resources;

import java.io.File;

public final class ResourcesPlugin
{
  public static final String WORKSPACE_PROPERTY = "dvecuexgen.workspace"; //$NON-NLS-1$

  private static Workspace workspace;

  private ResourcesPlugin()
  {
  }

  public static synchronized IWorkspace getWorkspace()
  {
    if (workspace == null)
    {
      String folder = System.getProperty(WORKSPACE_PROPERTY, new File(System.getProperty("user.home"), ".dvecuexgen").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
      workspace = new Workspace(new File(folder).getAbsoluteFile());
    }
    return workspace;
  }
}
