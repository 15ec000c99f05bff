/*
 * Deletes each Gateway whose referenced ecu is not included, checking and deleting one gateway at
 * a time inside the loop.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;

/**
 * Removes gateways whose ECU is not included.
 */
public class GatewayProcessor extends AbstractProcessor {

	public GatewayProcessor(AbstractScheduler scheduler) {
		super(scheduler);

		EClass[] theResponsibilities = new EClass[] { getEClass("Gateway") };
		Class[] theDependencies = new Class[] { ECUInstanceProcessor.class };
		init(theResponsibilities, theDependencies);
	}

	protected void processElements() {
		Set<EObject> gateways = getElementsOfEClass(responsibilities[0]);
		// process gateways
		for (EObject gateway : gateways) {
			// The inclusion test is on the gateway's ecu reference, not on the gateway itself.
			EObject ecu = (EObject) eGet(gateway, "ecu");
			if (!included(ecu)) {
				// delete gateway
				delete(gateway);
			}
		}
	}

}
