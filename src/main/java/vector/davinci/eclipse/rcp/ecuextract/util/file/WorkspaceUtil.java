/*
 * Workspace helpers built around one shared static project. createAutosarProject must run first,
 * because createLinkedIFiles adds links to that project. Project and file creation run Artop jobs
 * synchronously through scheduleAndWait, reporting a non-OK status as output message 10. The class
 * also deletes every project and reads a file into a string.
 */
package vector.davinci.eclipse.rcp.ecuextract.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.CyclicBarrier;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.workspace.jobs.CreateArtopProjectJob;
import org.artop.aal.workspace.jobs.CreateAutosarFileJob;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

public class WorkspaceUtil {

	/**
	 * The field is set once by createAutosarProject and never cleared here, so later calls with
	 * another name keep the first project.
	 */
	public static IProject project;

	public static void createAutosarProject(String prjName, AutosarReleaseDescriptor desc) {
		// Create Autosar Project in workspace
		if (project == null) {
			project = ResourcesPlugin.getWorkspace().getRoot().getProject(prjName);
			CreateArtopProjectJob job = new CreateArtopProjectJob("Create Project Job", project, //$NON-NLS-1$
					null, desc);
			// A null status, which scheduleAndWait can return if waiting fails, produces no
			// message.
			IStatus result = scheduleAndWait(job);

			// error handling
			if (result != null && !result.isOK()) {
				ApplicationOutput.addMessage(10, null, null, null);
			}
		}
	}

	public static void createAutosarFile(IFile file) {
		if (file == null) {
			return;
		}
		CreateAutosarFileJob fileJob = new CreateAutosarFileJob("mergedFile", file, null, null); //$NON-NLS-1$

		// error handling
		IStatus result = scheduleAndWait(fileJob);
		if (result != null && !result.isOK()) {
			ApplicationOutput.addMessage(10, null, null, null);
		}
	}

	public static IFile[] createLinkedIFiles(File[] filesToLink) throws Exception {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IFile[] result = null;
		// A null array gives a null result rather than an empty array.
		if (filesToLink != null) {
			result = new IFile[filesToLink.length];
			for (int i = 0; i < filesToLink.length; i++) {
				// A null entry leaves a null slot at the same index in the result.
				if (filesToLink[i] == null) {
					continue;
				}
				// Names are lower-cased, so A.arxml and a.arxml map to the same workspace file,
				// and REPLACE below lets a later link replace an earlier one.
				IFile newIFile = project.getFile(filesToLink[i].getName().toLowerCase());

				IPath location = new Path(filesToLink[i].getAbsolutePath());
				// throw exception if file cannot be linked (as filenames can be the same in workspace)
				if (!ws.validateLinkLocation(newIFile, location).isOK()) {
					throw new FileNotFoundException(filesToLink[i] + " not found"); //$NON-NLS-1$
				}
				newIFile.createLink(location, IResource.REPLACE, null);

				result[i] = newIFile;
			}
		}
		return result;
	}


	/**
	 * Schedules the job and blocks until it is done.
	 */
	private static IStatus scheduleAndWait(Job job) {
		// The barrier has two parties: the job's done callback and the caller. Each waits for the
		// other, so the caller blocks until the job ends. The status is stored before the callback
		// awaits, and the barrier makes it visible to the caller.
		final CyclicBarrier barrier = new CyclicBarrier(2);
		final IStatus[] result = new IStatus[1];
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				try {
					result[0] = event.getResult();
					barrier.await();
				} catch (Exception e) {
				}
			}
		});

		job.schedule();
		try {
			// Exceptions while waiting are ignored; an interrupted caller may return before done
			// runs, giving null.
			barrier.await();
		} catch (Exception e1) {
		}
		return result[0];
	}


	/**
	 * Removes all projects, including hidden ones, from the workspace
	 * 
	 */
	public static void RemoveResourcesAndProjectsFromWorkspace() throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		if (workspace == null) {
			return;
		}

		for (IProject project : workspace.getRoot().getProjects(IContainer.INCLUDE_HIDDEN)) {
			// The flags also delete each project's content and force the deletion even when the
			// project is out of sync.
			project.delete(true, true, new NullProgressMonitor());
		}
	}

	public static String fileContentAsString(File file, String encoding) {
		try {
			// The file is read in 4096-char chunks until read returns -1; an unknown charset or
			// any read failure returns null.
			char[] buffer = new char[4096];
			StringBuilder sb = new StringBuilder(buffer.length);
			Charset charset = Charset.forName(encoding);
			InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charset);
			try {
				int charsRead;
				while (buffer != null) {
					charsRead = inputStreamReader.read(buffer);
					if (charsRead == -1) {
						break;
					}
					sb.append(buffer, 0, charsRead);
				}
			} finally {
				inputStreamReader.close();
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

}
