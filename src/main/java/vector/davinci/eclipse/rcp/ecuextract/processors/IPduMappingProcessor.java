/*
 * Deletes each IPduMapping unless both its target side and its source side lead to included
 * objects, collecting the rejected mappings first and deleting them in one call.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

/**
 * Processor for IPduMappings
 * <p>
 * Removes every mapping whose source or target IPdu is not included.
 */
public class IPduMappingProcessor extends AbstractProcessor {

	public IPduMappingProcessor(AbstractScheduler scheduler) {

		super(scheduler);

		EClass[] theResponsibilities = new EClass[] { getEClass("IPduMapping") };

		Class[] theDependencies = new Class[] { IPDUandTriggeringProcessor.class,
				GatewayProcessor.class };
		init(theResponsibilities, theDependencies);

	}

	protected void processElements() {

		Collection<EObject> pduMappings2Remove = new ArrayList<EObject>();
		for (EObject pduMapping : getElementsOfEClass(responsibilities[0])) {
			EObject tmp = (EObject) eGet(pduMapping, "targetIPdu");
			// The inclusion test is on the targetIPdu value read from the mapping's own targetIPdu
			// object, and likewise for sourceIPdu; a null at the first level sends the mapping to
			// deletion. Only when both checks pass does continue skip the add.
			if ((tmp != null) && included((EObject) eGet(tmp, "targetIPdu"))) {
				tmp = (EObject) eGet(pduMapping, "sourceIPdu");
				if ((tmp != null)
						&& included((EObject) eGet(tmp, "sourceIPdu"))) {
					continue;
				}
			}
			pduMappings2Remove.add(pduMapping);
		}
		ModelManipulation.delete(pduMappings2Remove);
	}
}
