/*
 * Deletes each CommunicationCluster that has no physical channels left once
 * PhysicalChannelProcessor has run. When Parameters.includedClusters is non-empty, it also deletes
 * each cluster that did not come from the file mapped to its short name.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.tasks.Parameters;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class CommunicationClusterProcessor extends AbstractProcessor {

	public CommunicationClusterProcessor(AbstractScheduler scheduler) {
		
		super(scheduler);
		EClass[] responsibilities = { getEClass("CommunicationCluster") };
		Class<?>[] dependencies = { PhysicalChannelProcessor.class };
		init(responsibilities, dependencies);
	}

	@Override
	protected void processElements() {

		Set<EObject> communicationClusters = getElementsOfEClass(responsibilities[0]);
		Collection<EObject> clusters2Delete = new LinkedList<EObject>();
		for (EObject communicationCluster : communicationClusters) {
			// Example: a cluster named C loaded from a.arxml survives the file check only if
			// includedClusters maps C to a.arxml. An unmapped name yields null, which never equals
			// the file name, so that cluster is deleted. An empty map skips the file check.
			if (eGet(communicationCluster, "physicalChannels") == null
					|| ((EList<?>) eGet(communicationCluster, "physicalChannels")).size() == 0
					|| (!Parameters.includedClusters.isEmpty() && !getFileName(communicationCluster).equals(
							Parameters.includedClusters.get(eGet(communicationCluster, "shortName"))))) {
				clusters2Delete.add(communicationCluster);
			}
		}
		ModelManipulation.delete(clusters2Delete);
	}
}
