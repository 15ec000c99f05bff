/*
 * Deletes each EndToEndProtectionSet whose endToEndProtections list is null or empty, naming
 * End2EndProtectionProcessor as its dependency, and removes all such sets in one batch after the
 * scan.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class End2EndProtectionSetProcessor extends AbstractProcessor {

	public End2EndProtectionSetProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		init( new EClass[] { getEClass("EndToEndProtectionSet") }, 
				new Class[] { End2EndProtectionProcessor.class });
	}

	@Override
	public void processElements() {
		Collection<EObject> elements2Delete = new LinkedList<EObject>();

		EStructuralFeature e2eProtectionFeature = this.responsibilities[0].getEStructuralFeature("endToEndProtections");

		for (EObject e2eProtectionSet : getElementsOfEClass(this.responsibilities[0])) {
			@SuppressWarnings("unchecked")
			Collection<? extends EObject> e2eProtections = (Collection<? extends EObject>) e2eProtectionSet.eGet(e2eProtectionFeature);
			// Any remaining protection keeps the set, so only null or empty lists reach the add
			// below.
			if ((e2eProtections != null) && !e2eProtections.isEmpty()) {
				continue;
			}

			elements2Delete.add(e2eProtectionSet);
		}

		ModelManipulation.delete(elements2Delete);
	}
}
