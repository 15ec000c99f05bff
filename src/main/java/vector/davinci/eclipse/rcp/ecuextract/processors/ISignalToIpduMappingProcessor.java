/*
 * Deletes every ISignalToIPduMapping whose signal is not included; the mappings are gathered
 * during the loop and deleted together afterwards.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

/**
 * Deletes signal to IPdu mappings whose signal is not included.
 */
public class ISignalToIpduMappingProcessor extends AbstractProcessor {

	public ISignalToIpduMappingProcessor(AbstractScheduler sc) {
		super(sc);

		EClass[] theResponsibilities = new EClass[] { getEClass("ISignalToIPduMapping") };

		Class[] theDependencies = new Class[] { SignalProcessor.class };

		this.init(theResponsibilities, theDependencies);
	}

	protected void processElements() {
		// The signal feature is looked up once on the responsible class and reused for every
		// mapping, in place of a name-based lookup for each element.
		EStructuralFeature signalFeature = responsibilities[0]
				.getEStructuralFeature("signal");
		Collection<EObject> mappings2Delete = new LinkedList<EObject>();
		for (EObject mapping : getElementsOfEClass(responsibilities[0])) {
			EObject iSignal = (EObject) mapping.eGet(signalFeature);
			if (!included(iSignal)) {
				mappings2Delete.add(mapping);
			}
		}
		ModelManipulation.delete(mappings2Delete);
	}

}
