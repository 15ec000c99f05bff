/*
 * Removes each AssemblyConnectorPrototype for which IncludedSwcs.includedPrototype rejects the
 * componentPrototype at its provider end or at its requester end. Connectors are collected during
 * the scan and deleted in one call at the end.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.processors.sharedresources.IncludedSwcs;
import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class AssemblyConnectorPrototypeProcessor extends AbstractProcessor {

	public AssemblyConnectorPrototypeProcessor(AbstractScheduler scheduler) {
		super(scheduler);

		// Declaring ECUInstanceProcessor as a dependency lets the scheduler order this processor
		// after it.
		init(new EClass[] { getEClass("AssemblyConnectorPrototype") }, new Class<?>[] {
				ECUInstanceProcessor.class });
	}

	@Override
	protected void processElements() {
		Collection<EObject> connectors2Delete = new LinkedList<EObject>();

		for (EObject assemblyConnectorPrototype : getElementsOfEClass(responsibilities[0])) {
			IncludedSwcs includedSwcs = IncludedSwcs.getInstance(this);
			// The two checks are joined with ||, so one rejected end is enough to delete the
			// connector. It is kept only when both ends pass.
			if (!includedSwcs.includedPrototype((EObject) eGet((EObject) eGet(assemblyConnectorPrototype, "provider"),
					"componentPrototype"))
					|| !includedSwcs.includedPrototype((EObject) eGet((EObject) eGet(assemblyConnectorPrototype, "requester"),
							"componentPrototype"))) {
				connectors2Delete.add(assemblyConnectorPrototype);
			}
		}
		ModelManipulation.delete(connectors2Delete);
	}

}
