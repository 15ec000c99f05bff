/*
 * Data-mapping processor for ClientServerToSignalGroupMapping. Its compatible() test lets the
 * inherited path search follow a connector only when the far port's interface has an operation
 * with the same short name as the mapped one.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;

public class ClientServerToSignalGroupMappingProcessor extends AbstractDataMappingProcessor {

	public ClientServerToSignalGroupMappingProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		EClass[] responsibilities = { getEClass("ClientServerToSignalGroupMapping") };
		Class<?>[] dependencies = { ECUInstanceProcessor.class };
		init(responsibilities, dependencies);
	}

	/**
	 * Returns true only if object1 is an OperationPrototype and object2 is a ClientServerInterface
	 * listing an operation with an equal shortName. For example, Get against an interface holding
	 * Get gives true; any other pair gives false.
	 */
	@Override
	protected boolean compatible(EObject object1, EObject object2) {
		if (object1 == null || object2 == null || !object1.eClass().getName().equals("OperationPrototype")) {
			return false;
		}
		if (object2.eClass().getName().equals("ClientServerInterface")) {
			EObject portInterface = object2;
			for (EObject operationPrototype : (EList<EObject>) eGet(portInterface, "operations")) {
				if (eGet(operationPrototype, "shortName").equals(eGet(object1, "shortName"))) {
					return true;
				}
			}
		}
		return false;
	}
}
