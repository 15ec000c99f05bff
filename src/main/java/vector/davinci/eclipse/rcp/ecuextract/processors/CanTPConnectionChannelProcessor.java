/*
 * Prunes CanTpConnectionChannel elements in two passes. The first pass collects the NPdus that are
 * referenced by pduToFrameMappings of included frames. The second pass, for each channel, drops
 * its references to a source or target that is not included. It then deletes the channel if
 * neither the source nor any target was included, unless the channel uses multicast addressing and
 * its data or flow-control PDU is one of the collected NPdus.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class CanTPConnectionChannelProcessor extends AbstractProcessor {

	public CanTPConnectionChannelProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		EClass[] responsibilities = { getEClass("CanTpConnectionChannel") };
		Class<?>[] dependencies = { PhysicalChannelProcessor.class };
		init(responsibilities, dependencies);
	}

	@Override
	protected void processElements() {
		// getEStructuralFeature returns null for a feature the class lacks, so whichever of target
		// or targets exists selects the branch below. If both exist, target wins.
		EStructuralFeature targetFeature = responsibilities[0].getEStructuralFeature("target");
		EStructuralFeature targetsFeature = responsibilities[0].getEStructuralFeature("targets");

		Collection<EObject> channels2Delete = new LinkedList<EObject>();

		// Only frames that pass included() contribute here, so a PDU mapped only in excluded
		// frames does not count as mapped.
		Set<EObject> nPdusWithMappings = new HashSet<EObject>();
		for (EObject frame : getElementsOfEClass(getEClass("Frame"))) {
			if (included(frame)) {
				for (EObject pdu2FrameMapping : (EList<EObject>) eGet(frame, "pduToFrameMappings")) {
					EObject pdu = (EObject) eGet(pdu2FrameMapping, "pdu");
					if (pdu != null) {
						if (pdu.eClass().getName().equals("NPdu")) {
							nPdusWithMappings.add(pdu);
						}
					}
				}
			}
		}

		for (EObject canTpConnectionChannel : getElementsOfEClass(responsibilities[0])) {
			EObject source = (EObject) eGet(canTpConnectionChannel, "source");
			// included() is false for a null source as well, so a null source is also passed to
			// remove.
			boolean sourceIncluded = included(source);
			if (!sourceIncluded) {
				remove(source, canTpConnectionChannel, responsibilities[0].getEStructuralFeature("source"));
			}
			// Becomes true when the single target, or at least one entry of targets, is included.
			boolean targetIncluded = false;
			if (targetFeature != null) {
				EObject target = (EObject) canTpConnectionChannel.eGet(targetFeature);
				if (!included(target)) {
					remove(target, canTpConnectionChannel, targetFeature);
				} else {
					targetIncluded = true;
				}
			} else if (targetsFeature != null) {
				Collection<EObject> targets = (Collection<EObject>) canTpConnectionChannel.eGet(targetsFeature);
				// Allocated lazily, so remove is called only when at least one target must go.
				List<EObject> targets2Remove = null;
				if (targets != null) {
					for (EObject target : targets) {
						if (!included(target)) {
							if (targets2Remove == null) {
								targets2Remove = new LinkedList<EObject>();
							}
							targets2Remove.add(target);
						} else {
							targetIncluded = true;
						}
					}
				}
				if (targets2Remove != null) {
					remove(targets2Remove, canTpConnectionChannel, targetsFeature);
				}
			}

			// Example: the source is excluded and the only target is excluded, so both flags are
			// false. The channel is kept if multicastAddressing is true and dataPdu or
			// flowControlPdu is in nPdusWithMappings; otherwise it is deleted.
			if (!(targetIncluded || sourceIncluded)) {
				// A null multicastAddressing is treated like false.
				Boolean multicast = (Boolean) eGet(canTpConnectionChannel, "multicastAddressing");
				if (multicast != null && multicast) {
					EObject pdu = (EObject) eGet(canTpConnectionChannel, "dataPdu");
					if (pdu != null && nPdusWithMappings.contains(pdu)) {
						continue;
					}
					pdu = (EObject) eGet(canTpConnectionChannel, "flowControlPdu");
					if (pdu != null && nPdusWithMappings.contains(pdu)) {
						continue;
					}
				}
				channels2Delete.add(canTpConnectionChannel);
			}
		}
		ModelManipulation.delete(channels2Delete);
	}

}
