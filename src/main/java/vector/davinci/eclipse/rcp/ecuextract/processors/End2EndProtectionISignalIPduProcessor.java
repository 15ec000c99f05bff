/*
 * Deletes each EndToEndProtectionISignalIPdu whose iSignalGroup or iSignalIPdu reference is not
 * included, naming the signal and IPdu processors as dependencies, and removes all such elements
 * in one batch after the scan.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class End2EndProtectionISignalIPduProcessor extends AbstractProcessor {

	public End2EndProtectionISignalIPduProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		init( new EClass[] { getEClass("EndToEndProtectionISignalIPdu") }, 
				new Class[] { SignalProcessor.class, IPDUandTriggeringProcessor.class });		
	}

	@Override
	public void processElements() {
		EStructuralFeature signalGroupFeature = this.responsibilities[0].getEStructuralFeature("iSignalGroup");
		EStructuralFeature signalPduFeature = this.responsibilities[0].getEStructuralFeature("iSignalIPdu");

		Collection<EObject> elements2Delete = new LinkedList<EObject>();
		for (EObject e2eISigIPdu : getElementsOfEClass(this.responsibilities[0])) {
			Object signalGroup = e2eISigIPdu.eGet(signalGroupFeature);
			// The continue means the second reference is not checked, so an element with both
			// references excluded is added only once.
			if (!included((EObject) signalGroup)) {
				elements2Delete.add(e2eISigIPdu);
				continue;
			}

			Object signalPdu = e2eISigIPdu.eGet(signalPduFeature);
			if (!included((EObject) signalPdu)) {
				elements2Delete.add(e2eISigIPdu);
				continue;
			}
		}
		ModelManipulation.delete(elements2Delete);
	}
}
