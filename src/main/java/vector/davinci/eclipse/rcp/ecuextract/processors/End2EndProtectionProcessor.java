/*
 * Deletes each EndToEndProtection that references neither an EndToEndProtectionISignalIPdu nor an
 * EndToEndProtectionDataElementPrototype. The two processors that prune those children are named
 * as its dependencies. Matches are gathered during the scan and deleted together at the end.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class End2EndProtectionProcessor extends AbstractProcessor {

	public End2EndProtectionProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		init( new EClass[] { getEClass("EndToEndProtection") }, 
				new Class[] { End2EndProtectionISignalIPduProcessor.class,
						End2EndProtectionDataElementPrototypeProcessor.class });
	}

	@Override
	public void processElements() {
		Collection<EObject> elements2Delete = new LinkedList<EObject>();

		EStructuralFeature signalFeature = this.responsibilities[0].getEStructuralFeature("endToEndProtectionISignalIPdus");
		EStructuralFeature dataElementFeature = this.responsibilities[0].getEStructuralFeature("endToEndProtectionDataElementPrototypes");

		for (EObject e2eProtection : getElementsOfEClass(this.responsibilities[0])) {
			// The protection is kept if either list is non-empty, and a null list counts as empty;
			// e.g. no signals but one data element keeps it.
			boolean delete = true;

			Collection<?> signals = (Collection<?>) e2eProtection.eGet(signalFeature);
			if ((signals != null) && !signals.isEmpty()) {
				delete = false;
			}

			Collection<?> dataElements = (Collection<?>) e2eProtection.eGet(dataElementFeature);
			if ((dataElements != null) && !dataElements.isEmpty()) {
				delete = false;
			}

			if (delete) {
				elements2Delete.add(e2eProtection);
			}
		}
		ModelManipulation.delete(elements2Delete);		
	}
}
