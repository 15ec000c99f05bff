/*
 * Deletes every EcuResourceEstimation whose ecuInstance reference is not included, with
 * ECUInstanceProcessor named as its only dependency; candidates are collected during the scan and
 * deleted together afterwards.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class EcuResourceEstimationProcessor extends AbstractProcessor {

	public EcuResourceEstimationProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		EClass[] responsibilities = {getEClass("EcuResourceEstimation")};
		@SuppressWarnings("unchecked")
		Class<? extends AbstractProcessor>[] dependencies = new Class[] {ECUInstanceProcessor.class};
		// Registers the one responsible EClass, read back as responsibilities[0] in
		// processElements.
		init(responsibilities, dependencies);
	}

	@Override
	protected void processElements() {
		// remove EcuResourceEstimation objects whose ECU instance is not included
		Collection<EObject> elements2Delete = new LinkedList<EObject>();
		for( EObject ecuResourceEstimation : getElementsOfEClass( this.responsibilities[0] ) ) {
			EObject ecuInstance = (EObject) eGet(ecuResourceEstimation, "ecuInstance");
			if (!included(ecuInstance)) {
				elements2Delete.add(ecuResourceEstimation);
			}
		}
		// Deleting after the loop keeps the model unchanged while its elements are being iterated.
		ModelManipulation.delete(elements2Delete);		
	}
}
