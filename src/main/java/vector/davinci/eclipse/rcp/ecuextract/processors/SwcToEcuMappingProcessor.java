/*
 * Deletes each SwcToEcuMapping whose ecuInstance reference fails the inherited included() check,
 * deleting them all in one call after the scan.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class SwcToEcuMappingProcessor extends AbstractProcessor {
	
	public SwcToEcuMappingProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		EClass[] responsibilities = { getEClass("SwcToEcuMapping") };		
		Class<?>[] dependencies = { ECUInstanceProcessor.class, ComponentPrototypeProcessor.class };		
		init(responsibilities, dependencies);
	}

	@Override
	public void processElements() {
		Collection<EObject> elements2Delete = new LinkedList<EObject>();
		
		for (EObject mapping : getElementsOfEClass(this.responsibilities[0])) {
			// Only the ECU instance is tested here; the component prototype dependency declared in
			// the constructor is not consulted by this loop.
			EObject ecuInstance = (EObject) eGet(mapping, "ecuInstance");
			if(!included(ecuInstance)) {
				elements2Delete.add(mapping);
			}
		}
		
		ModelManipulation.delete(elements2Delete);
	}
}
