/*
 * Though it lists IPduTriggering as its responsibility, it edits FrameTriggerings: from each one's
 * iPduTriggerings list it removes every entry that is not included, and it leaves the IPdu
 * triggerings themselves in the model.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;

/**
 * Removes references from frame triggerings to IPdu triggerings that are not
 * included.
 */
public class IPduTriggeringRefProcessor extends AbstractProcessor {

	public IPduTriggeringRefProcessor(AbstractScheduler sc) {
		super(sc);

		EClass[] theResponsibilities = new EClass[] {
				getEClass("IPduTriggering") };

		Class[] theDependencies = new Class[] { IPDUandTriggeringProcessor.class };

		this.init(theResponsibilities, theDependencies);
	}

	protected void processElements() {
		EClass frameTriggeringClass = getEClass("FrameTriggering");
		Set<EObject> frameTriggerings = getElementsOfEClass(frameTriggeringClass);

		for (EObject frameTriggering : frameTriggerings) {
			EList<EObject> iPduTriggerings = (EList<EObject>) eGet(
					frameTriggering, "iPduTriggerings");

			if (iPduTriggerings != null) {
				// Iterating backwards keeps the lower indices still to be visited valid after the
				// entry at index i is removed; a null list is skipped.
				for (int i = iPduTriggerings.size() - 1; i >= 0; i--) {
					EObject iPduTriggering = iPduTriggerings.get(i);
					if (!included(iPduTriggering)) {
						remove(iPduTriggering, frameTriggering,
								frameTriggering.eClass()
										.getEStructuralFeature("iPduTriggerings"));
					}

				}
			}
		}

	}

	/**
	 * Returns a label for the references this processor handles, not a model class name.
	 */
	public String getResponsibleTypes() {
		return "IPduTriggeringRefs";
	}

}
