/*
 * Deletes each TransmissionModeCondition whose signalInIPdu reference fails the inherited
 * included() check, batching the deletions until after the scan. ISignalToIpduMappingProcessor is
 * its declared dependency.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class TransmissionModeConditionProcessor extends AbstractProcessor {

	public TransmissionModeConditionProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		EClass[] responsibilities = { getEClass("TransmissionModeCondition") };		
		Class<?>[] dependencies = { ISignalToIpduMappingProcessor.class };		
		init(responsibilities, dependencies);
	}

	@Override
	protected void processElements() {
		Collection<EObject> elements2Delete = new LinkedList<EObject>();
		
		for (EObject transmissionModeCondition : getElementsOfEClass(this.responsibilities[0])) {
			// The feature is read by its exact name, so the capitalisation "signalInIPdu" must
			// match the metamodel feature, or the lookup fails.
			EObject signalInIpdu = (EObject) eGet(transmissionModeCondition, "signalInIPdu");
			if (!included(signalInIpdu)) {
				elements2Delete.add(transmissionModeCondition);
			}
		}
		
		ModelManipulation.delete(elements2Delete);
	}
}
