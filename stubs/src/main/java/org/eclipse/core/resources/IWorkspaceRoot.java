// Stand-in for the host: the Eclipse workspace's root, which holds the projects.
package org.eclipse.core.resources;

public interface IWorkspaceRoot
{
  /** A handle to the project of that name; it need not exist. */
  IProject getProject(String name);

  /** Every project there is, a folder in the workspace folder. */
  IProject[] getProjects(int memberFlags);
}
