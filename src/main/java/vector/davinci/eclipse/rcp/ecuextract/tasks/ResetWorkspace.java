/*
 * Removes every resource and project from the workspace, saves the workspace and clears the shared
 * project reference, so the tasks that follow start from an empty workspace.
 */
package vector.davinci.eclipse.rcp.ecuextract.tasks;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;

import vector.davinci.eclipse.rcp.ecuextract.util.file.WorkspaceUtil;

public class ResetWorkspace implements TaskInterface
{
	@Override
	public int getDescriptionID()
	{
		return 272;
	}

	@Override
	public boolean execute() throws Exception
	{
		// Clear workspace
		WorkspaceUtil.RemoveResourcesAndProjectsFromWorkspace();
		ResourcesPlugin.getWorkspace().save(true, new NullProgressMonitor());
		WorkspaceUtil.project = null;
		return true;
	}
}
