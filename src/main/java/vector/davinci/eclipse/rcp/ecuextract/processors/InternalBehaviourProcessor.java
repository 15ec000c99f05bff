/*
 * Deletes each InternalBehavior whose component reference is not included, one at a time inside
 * the loop, with ComponentTypeProcessor as its only declared dependency.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;

/**
 * Deletes internal behaviors whose component is not included.
 */
public class InternalBehaviourProcessor extends AbstractProcessor {

	public InternalBehaviourProcessor(AbstractScheduler scheduler) {
		

		super(scheduler);

		
		EClass[] theResponsibilities = new EClass[] { getEClass("InternalBehavior") };

		Class[] theDependencies = new Class[] { ComponentTypeProcessor.class };

		this.init(theResponsibilities, theDependencies);
	}

	protected void processElements() {
		Set<EObject> internalbehaviors = getElementsOfEClass(responsibilities[0]);

		// process internalbehaviors
		for (EObject internalBehavior : internalbehaviors) {
			// The test is on the referenced component, not on the behavior itself. Example: a
			// behavior whose component is not included is deleted, and one whose component is
			// included stays.
			if (!included((EObject) eGet(internalBehavior, "component"))) {
				// component will not be copied -> remove internalBehavior
				delete(internalBehavior);
			}
		}
	}

}
