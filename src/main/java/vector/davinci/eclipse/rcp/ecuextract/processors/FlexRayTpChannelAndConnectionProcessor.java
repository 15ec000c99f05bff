/*
 * Prunes FlexRay TP connections, then deletes TP channels that have no connections. For each
 * connection, excluded targets are removed and an excluded source is unset, but a connection whose
 * source and every target are excluded is deleted at once. The target feature may be single- or
 * multi-valued, so both shapes are normalized to a list before checking. Channels are only
 * examined after all connections are processed.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class FlexRayTpChannelAndConnectionProcessor extends AbstractProcessor {

	public FlexRayTpChannelAndConnectionProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		EClass frTpChannelClass = getEClass("FlexrayTpChannel");
		// A null EClass means this spelling is absent, so the else branch uses FlexRayTpChannel;
		// either way index 0 is the channel class and index 1 the connection class, as
		// processElements expects.
		if(frTpChannelClass != null) {
			init(new EClass[] {frTpChannelClass, getEClass("FlexRayTpConnection")},
					new Class[] {PhysicalChannelProcessor.class});
		} else {
			// fall back to the alternative spelling of the channel class
			init(new EClass[] { getEClass("FlexRayTpChannel"), getEClass("FlexRayTpConnection") }, new Class[] { PhysicalChannelProcessor.class });
		}
	}

	@Override
	protected void processElements() {
		EStructuralFeature sourceFeature = this.responsibilities[1].getEStructuralFeature("source");
		EStructuralFeature targetFeature = this.responsibilities[1].getEStructuralFeature("target");
		if(targetFeature == null) {
			// fall back to the multi-valued target feature
			targetFeature = this.responsibilities[1].getEStructuralFeature("targets");
		}
		for (EObject connection : getElementsOfEClass(this.responsibilities[1])) {
			EObject source = (EObject) connection.eGet(sourceFeature);
			Object tmp = connection.eGet(targetFeature);
			List<EObject> targets;
			if(tmp instanceof List) {
				// multi element target
				targets = (List) tmp;
			} else if(tmp instanceof EObject) {
				// single target element
				targets = Collections.singletonList((EObject) tmp);
			} else {
				// A null single target yields an empty list, so only the source decides.
				targets = Collections.emptyList();
			}
			boolean hasIncludedTargets = false;
			Collection<EObject> targets2Remove = new LinkedList<EObject>();
			for (EObject target : targets) {
				if (!included(target)) {
					targets2Remove.add(target);
				} else {
					hasIncludedTargets = true;
				}
			}
			// An excluded source with at least one included target is only unset; e.g. source
			// excluded and targets [T1 included, T2 excluded] removes the source and T2 and keeps
			// the connection.
			if (!included(source)) {
				if (!hasIncludedTargets) {
					// neither the source nor any target is included
					ModelManipulation.delete(connection);
					continue;
				}
				ModelManipulation.remove(source, connection, sourceFeature);
			}
			ModelManipulation.remove(targets2Remove, connection, targetFeature);
		}
		Collection<EObject> flexRayTpChannels2Delete = new LinkedList<EObject>();
		for (EObject channel : getElementsOfEClass(this.responsibilities[0])) {
			// A null or empty tpConnections list marks the channel for deletion.
			if ((eGet(channel, "tpConnections") == null) || (((EList) eGet(channel, "tpConnections")).size() == 0)) {
				flexRayTpChannels2Delete.add(channel);
			}
		}
		ModelManipulation.delete(flexRayTpChannels2Delete);		
	}
}
