/*
 * Deletes each SwcImplementation whose behavior reference fails the inherited included() check,
 * collecting them first and deleting them after the scan.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class SwcImplementationProcessor extends AbstractProcessor {

	public SwcImplementationProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		EClass[] responsibilities = { getEClass("SwcImplementation") };		
		Class<?>[] dependencies = { InternalBehaviourProcessor.class };
		init(responsibilities, dependencies);
	}

	@Override
	protected void processElements() {
		Collection<EObject> elements2Delete = new LinkedList<EObject>();
		
		for (EObject implementation : getElementsOfEClass(this.responsibilities[0])) {
			// The decision rests only on the behavior reference; the implementation's other
			// contents are not examined. InternalBehaviourProcessor is its single declared
			// dependency.
			EObject behavior = (EObject) eGet(implementation, "behavior");
			if (!included(behavior)) {
				elements2Delete.add(implementation);
			}
		}
		
		ModelManipulation.delete(elements2Delete);
	}
}
