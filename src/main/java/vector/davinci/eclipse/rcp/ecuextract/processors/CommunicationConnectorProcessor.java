/*
 * Deletes each CommunicationConnector whose channel is not included; it is ordered after
 * CommunicationClusterProcessor.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class CommunicationConnectorProcessor extends AbstractProcessor {

	public CommunicationConnectorProcessor(AbstractScheduler scheduler) {
		super(scheduler);

		init(new EClass[] { getEClass("CommunicationConnector") },
				new Class<?>[] { CommunicationClusterProcessor.class });
	}

	@Override
	protected void processElements() {
		Collection<EObject> connectors2Delete = new LinkedList<EObject>();

		for (EObject connector : getElementsOfEClass(responsibilities[0])) {
			// included() is false for a null channel or one that lies outside any resource, so
			// such connectors are deleted too.
			if (!included((EObject) eGet(connector, "channel"))) {
				connectors2Delete.add(connector);
			}
		}
		ModelManipulation.delete(connectors2Delete);
	}

}
