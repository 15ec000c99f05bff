/*
 * Runs the model transformation as one task: execute asks SchedulerFactory for a scheduler that
 * matches the stored release descriptor, starts it, and turns the scheduler's error state into the
 * task's boolean result.
 */
package vector.davinci.eclipse.rcp.ecuextract.tasks;

import java.util.ArrayList;
import java.util.Collection;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.tasks.factories.SchedulerFactory;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

public class TransformModel implements TaskInterface {

	// Fields
	private final AutosarReleaseDescriptor desc;
	private final ArrayList<EObject> modelRoots;

	// Constructor
	public TransformModel(Collection<EObject> modelRoots, AutosarReleaseDescriptor desc) {
		// The roots are copied into a new list, so later changes to the caller's collection do not
		// alter what is handed to the scheduler.
		this.modelRoots = new ArrayList<EObject>(modelRoots);
		this.desc = desc;
	}

	// Methods
	@Override
	public int getDescriptionID() {
		return 260;
	}

	@Override
	public boolean execute() throws Exception {
		AbstractScheduler scheduler = SchedulerFactory.createScheduler(desc, modelRoots);

		scheduler.start();

		if (scheduler.exitWithError()) {

			ApplicationOutput.addMessage(9, null, null, null);
			return false;
		}
		return true;
	}
}
