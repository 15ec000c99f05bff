/*
 * Prunes frame triggerings and frames down to what the included frame ports still reach. Each
 * triggering first loses its frame ports that are not included. A triggering left with an included
 * port marks its frame as kept, and the others are queued for deletion. The queued triggerings are
 * deleted after the loop, and only then is the frame set read and every frame that was never
 * marked deleted.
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
 * Processor of Frames and FrameTriggerings 
 */
public class FrameAndTriggeringProcessor extends AbstractProcessor {
	public FrameAndTriggeringProcessor(AbstractScheduler scheduler ) {
		super(scheduler);
		
		// The order here fixes the indices that processElements uses: index 0 is FrameTriggering
		// and index 1 is Frame.
		EClass[] theResponsibilities = new EClass[]{
				getEClass("FrameTriggering"),getEClass("Frame")
		};
		
		Class[] theDependencies = new Class[]{
				ECUInstanceProcessor.class
		};
		
		init(theResponsibilities, theDependencies);
	}

	protected void processElements() {
		
		Set<EObject> frameTriggerings = getElementsOfEClass(responsibilities[0]);

		// frame triggerings to delete and frames to keep
		DeleteEObjectSet<EObject, EObject> triggeringsToDelete = new DeleteEObjectSet<EObject, EObject>(getEClass("PhysicalChannel").getEStructuralFeature("frameTriggerings"));
		DeleteEObjectsNotExplicitlyIncluded<EObject, EObject> framesToDeleteNotExplicitlyIncluded = new DeleteEObjectsNotExplicitlyIncluded<EObject, EObject>(getEClass("ARPackage").getEStructuralFeature("elements"));
		
		for (EObject frameTriggering : frameTriggerings) {
			EList<EObject> ports = (EList<EObject>) eGet(frameTriggering,
					"framePorts");
			boolean includedPortExists = false;
			if (ports != null) {
				// Walks the list from the end, so removing the port at index j leaves the indices
				// below j, which are still to be visited, unchanged.
				for (int j = ports.size() - 1; j >= 0; j--) {
					EObject framePort = ports.get(j);
					if (included(framePort)) {
						includedPortExists = true;

					} else {
						
						remove(framePort, frameTriggering, responsibilities[0].getEStructuralFeature("framePorts"));
					}

				}

			}
			// Example: ports [A included, B not] remove B and mark the frame as kept; a null port
			// list, or one with no included port, queues the triggering for deletion.
			if (includedPortExists) {
				framesToDeleteNotExplicitlyIncluded.include((EObject) eGet(
						frameTriggering, "frame"));
			} else {
				triggeringsToDelete.put(frameTriggering);
			}

		}
		
		triggeringsToDelete.deleteAll();
		Set<EObject> frames = getElementsOfEClass(responsibilities[1]);
		framesToDeleteNotExplicitlyIncluded.deleteNotIncluded(frames);
	}
}
