/*
 * Deletes every InstanceReferenceValueValue whose value feature reads null, gathering them during
 * the loop and deleting them together afterwards. FibexElementRefProcessor is its only declared
 * dependency.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

/**
 * Deletes instance reference values that have no value.
 */
public class InstanceReferenceValueValueProcessor extends AbstractProcessor {

	public InstanceReferenceValueValueProcessor(AbstractScheduler scheduler) {
		super(scheduler);

		EClass[] theResponsibilities = new EClass[] { getEClass("InstanceReferenceValueValue") }; 

		Class[] theDependencies = new Class[] { FibexElementRefProcessor.class};

		init(theResponsibilities, theDependencies);
	}

	 
	protected void processElements() {
		Collection<EObject> elements2BeDeleted = new LinkedList<EObject>();
		for (EObject instanceReferenceValueValue : getElementsOfEClass(responsibilities[0])) {
				Object value = eGet(instanceReferenceValueValue, "value");
				// Only null counts as no value; any non-null object keeps the element, whatever it
				// holds.
				if (value == null){
					elements2BeDeleted.add(instanceReferenceValueValue);
				}
		}
		ModelManipulation.delete(elements2BeDeleted);
		
	}

}
