/*
 * Strips, from each IPdu triggering's iSignalTriggerings list, the signal triggerings that are not
 * included, and does not delete the triggerings themselves. The removal for each IPdu triggering
 * runs once its list has been fully scanned.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

/**
 * Removes references from IPdu triggerings to signal triggerings that are not
 * included.
 */
public class ISignalTriggeringRefProcessor extends AbstractProcessor {

	public ISignalTriggeringRefProcessor(AbstractScheduler sc) {
		super(sc);
				
		
		EClass[] theResponsibilities = new EClass[] { getEClass("ISignalTriggering") };

		Class[] theDependencies = new Class[] { SignalProcessor.class };

		this.init(theResponsibilities, theDependencies);
	}

	protected void processElements() {
		EClass pduTriggeringClass = getEClass("IPduTriggering");
		EStructuralFeature iSignalTriggeringsFeature = pduTriggeringClass.getEStructuralFeature("iSignalTriggerings");
		Set<EObject> iPduTriggerings = this.getElementsOfEClass(pduTriggeringClass);
		for (EObject iPduTriggering : iPduTriggerings) {
			// A fresh list is made for each IPdu triggering, since remove is given that owner and
			// feature; the list is empty when every entry is included.
			Collection<EObject> signalTriggerings2Remove = new LinkedList<EObject>();
			for (EObject iSignalTriggering : (Collection<EObject>)iPduTriggering.eGet(iSignalTriggeringsFeature)) {
				if (!included(iSignalTriggering)) {
					signalTriggerings2Remove.add(iSignalTriggering);
				}
			}
			ModelManipulation.remove(signalTriggerings2Remove, iPduTriggering,
					iSignalTriggeringsFeature);
		}
	}
	
	/**
	 * A label for the references handled here, not a model class name.
	 */
	public String getResponsibleTypes() {
		return "ISignalTriggeringRefs";
	}

}
