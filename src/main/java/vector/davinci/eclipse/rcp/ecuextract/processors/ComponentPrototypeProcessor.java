/*
 * Deletes each ComponentPrototype that IncludedSwcs.includedPrototype rejects. Its dependencies
 * name the data-mapping, connector and SWC-to-implementation processors, so the scheduler can
 * order them before this removal, while the prototypes they inspect still exist.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.processors.sharedresources.IncludedSwcs;
import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class ComponentPrototypeProcessor extends AbstractProcessor {

	public ComponentPrototypeProcessor(AbstractScheduler scheduler) {
		super(scheduler);

		EClass[] responsibilities = { getEClass("ComponentPrototype") };
		Class<?>[] dependencies = { ECUInstanceProcessor.class,
				AbstractDataMappingProcessor.class, AssemblyConnectorPrototypeProcessor.class,
				DelegationConnectorPrototypeProcessor.class, SwcToImplMappingProcessor.class };
		init(responsibilities, dependencies);

	}

	@Override
	public void processElements() {
		IncludedSwcs includedSwcs = IncludedSwcs.getInstance(this);

		// Prototypes are only collected during the scan and are deleted together by
		// ModelManipulation.delete afterwards.
		Collection<EObject> componentPrototypes2Delete = new LinkedList<EObject>();

		for (EObject eObject : getElementsOfEClass(responsibilities[0])) {
			if (!includedSwcs.includedPrototype(eObject)) {
				componentPrototypes2Delete.add(eObject);
			}
		}
		ModelManipulation.delete(componentPrototypes2Delete);
	}
}
