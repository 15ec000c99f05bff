/*
 * Deletes each StaticPart whose referenced I-PDU fails the inherited included() check. It declares
 * no dependencies on other processors.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class StaticPartProcessor extends AbstractProcessor {

	public StaticPartProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		EClass[] responsibilities = { getEClass("StaticPart") };		
		Class<?>[] dependencies = { };
		init(responsibilities, dependencies);
	}

	@Override
	protected void processElements() {
		Collection<EObject> elements2Delete = new LinkedList<EObject>();
		
		for (EObject staticPart : getElementsOfEClass(this.responsibilities[0])) {
			EObject iPdu = (EObject) eGet(staticPart, "iPdu");
			if (!included(iPdu)) {
				elements2Delete.add(staticPart);
			}
		}
		
		// Deletion happens once, after the loop, so the loop never removes elements from the set
		// it is walking.
		ModelManipulation.delete(elements2Delete);
	}
}
