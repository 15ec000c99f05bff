/*
 * Decides which IPdu triggerings and IPdus survive. A triggering keeps only its included
 * iPduPorts; with at least one left, its iPdu is marked as kept, and otherwise the triggering is
 * queued for deletion. More IPdus are marked as kept when they are referenced by included CAN, LIN
 * or FlexRay TP channels, or, for NPdu only, when they are mapped into an included frame. The
 * queued triggerings are deleted first, and then every IPdu that was never marked is deleted.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.DeleteEObjectSet;
import vector.davinci.eclipse.rcp.ecuextract.util.model.DeleteEObjectsNotExplicitlyIncluded;

/**
 * Processor of IPdus and IPduTriggerings
 */
public class IPDUandTriggeringProcessor extends AbstractProcessor {

	public IPDUandTriggeringProcessor(AbstractScheduler scheduler) {
		super(scheduler);

		// Index 0 is IPduTriggering and index 1 is IPdu, and processElements relies on this order.
		EClass[] theResponsibilities = new EClass[] {
				getEClass("IPduTriggering"), getEClass("IPdu") };

		Class[] theDependencies = new Class[] {
				CanTPConnectionChannelProcessor.class,
				LinTpChannelProcessor.class,
				FlexRayTpChannelAndConnectionProcessor.class,
				FrameAndTriggeringProcessor.class };

		init(theResponsibilities, theDependencies);
	}

	protected void processElements() {

		Set<EObject> iPduTriggerings = getElementsOfEClass(responsibilities[0]);

		// IPdu triggerings to delete and PDUs to keep
		DeleteEObjectSet<EObject, EObject> triggeringsToDelete = new DeleteEObjectSet<EObject, EObject>(
				getEClass("PhysicalChannel").getEStructuralFeature(
						"iPduTriggerings"));
		DeleteEObjectsNotExplicitlyIncluded<EObject, EObject> iPdusToDeleteNotExplicitlyIncluded = new DeleteEObjectsNotExplicitlyIncluded<EObject, EObject>(
				getEClass("ARPackage").getEStructuralFeature("elements"));

		// keeps only PDUs referenced by some PDU port that is kept
		for (EObject iPduTriggering : iPduTriggerings) {
			EList<EObject> ports = (EList<EObject>) eGet(iPduTriggering,
					"iPduPorts");
			boolean includedPortExists = false;
			// Iterating from the end keeps the indices still to be visited valid when the port at
			// index j is removed from the list.
			for (int j = ports.size() - 1; j >= 0; j--) {
				EObject iPduPort = ports.get(j);
				if (included(iPduPort)) {
					includedPortExists = true;

				} else {
					remove(iPduPort, iPduTriggering,
							responsibilities[0]
									.getEStructuralFeature("iPduPorts"));
				}

			}
			if (includedPortExists) {
				iPdusToDeleteNotExplicitlyIncluded.include((EObject) eGet(
						iPduTriggering, "iPdu"));
			} else {
				triggeringsToDelete.put(iPduTriggering);
			}
		}
		// keeps all PDUs needed by included CAN, LIN and FlexRay TP channels

		for (EObject canTPConnectionChannel : getElementsOfEClass(getEClass("CanTpConnectionChannel"))) {
			// Marks the data, flow control and SDU PDUs of an included channel; a channel that is
			// not included marks nothing, so its PDUs survive only through another loop.
			if (included(canTPConnectionChannel)) {
				iPdusToDeleteNotExplicitlyIncluded.include((EObject) eGet(
						canTPConnectionChannel, "dataPdu"));
				iPdusToDeleteNotExplicitlyIncluded.include((EObject) eGet(
						canTPConnectionChannel, "flowControlPdu"));
				iPdusToDeleteNotExplicitlyIncluded.include((EObject) eGet(
						canTPConnectionChannel, "tpSdu"));
			}
		}
		for (EObject linTPChannel : getElementsOfEClass(getEClass("LinTpChannel"))) {
			if (included(linTPChannel)) {
				iPdusToDeleteNotExplicitlyIncluded.include((EObject) eGet(
						linTPChannel, "dataPdu"));
				iPdusToDeleteNotExplicitlyIncluded.include((EObject) eGet(
						linTPChannel, "flowControlPdu"));
				iPdusToDeleteNotExplicitlyIncluded.include((EObject) eGet(
						linTPChannel, "linTpNsdu"));
			}
		}
		for (EObject frTPChannel : getElementsOfEClass(getEClass("FlexRayTpChannel"))) {
			if (included(frTPChannel)) {
				// Marks every pool PDU and both SDUs of each TP connection, besides the single
				// flow control PDU.
				for (EObject poolPdu : (EList<EObject>) eGet(frTPChannel,
						"pduPools")) {
					iPdusToDeleteNotExplicitlyIncluded.include(poolPdu);
				}

				iPdusToDeleteNotExplicitlyIncluded.include((EObject) eGet(
						frTPChannel, "flowControlPdu"));

				for (EObject tpConnection : (EList<EObject>) eGet(frTPChannel,
						"tpConnections")) {
					iPdusToDeleteNotExplicitlyIncluded.include((EObject) eGet(
							tpConnection, "directTpSdu"));
					iPdusToDeleteNotExplicitlyIncluded.include((EObject) eGet(
							tpConnection, "reversedTpSdu"));
				}

			}
		}
		// keeps the NPdus mapped into included frames

		for (EObject frame : getElementsOfEClass(getEClass("Frame"))) {
			if (included(frame)) {
				for (EObject pdu2FrameMapping : (EList<EObject>) eGet(frame,
						"pduToFrameMappings")) {
					EObject pdu = (EObject) eGet(pdu2FrameMapping, "pdu");
					// Compares the exact class name, so a pdu whose class is a differently named
					// subtype of NPdu is not marked here. Example: a mapping to an NPdu inside an
					// included frame marks that NPdu, while a mapping to any other PDU class gets
					// no mark from this loop.
					if (pdu != null && pdu.eClass().getName().equals("NPdu")) {
						iPdusToDeleteNotExplicitlyIncluded.include(pdu);
					}
				}
			}
		}

		triggeringsToDelete.deleteAll();
		// The IPdu set is fetched after the triggering deletions, and any element marked by one of
		// the loops above is spared.
		Set<EObject> iPdus = getElementsOfEClass(responsibilities[1]);
		iPdusToDeleteNotExplicitlyIncluded.deleteNotIncluded(iPdus);
	}

}
