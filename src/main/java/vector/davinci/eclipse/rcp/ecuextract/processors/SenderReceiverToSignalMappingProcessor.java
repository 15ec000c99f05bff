/*
 * Overrides the compatibility check of AbstractDataMappingProcessor for
 * SenderReceiverToSignalMapping elements and depends on ECUInstanceProcessor. It gives true only
 * for a DataElementPrototype paired with a SenderReceiverInterface that lists a data element of
 * the same short name.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;

public class SenderReceiverToSignalMappingProcessor extends
        AbstractDataMappingProcessor {

    public SenderReceiverToSignalMappingProcessor(AbstractScheduler scheduler) {
        super(scheduler);
        EClass[] responsibilities = { getEClass("SenderReceiverToSignalMapping") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = { ECUInstanceProcessor.class };
        init(responsibilities, dependencies);
    }

    @SuppressWarnings("unchecked")
	@Override
    protected boolean compatible(EObject object1, EObject object2) {
        // Both arguments must be non-null, and the first must have the exact class name
        // DataElementPrototype. Otherwise the method returns false.
        if (object1 != null && object2 != null
                && object1.eClass().getName().equals("DataElementPrototype")) {
           if (object2.eClass().getName().equals("SenderReceiverInterface")) {
                EObject portInterface = object2;
                // The interface's data elements are scanned in order, and the first non-null short
                // name equal to the prototype's short name ends the search with true. If the loop
                // finishes without a match, the method returns false.
                for (EObject dataElementPrototype : (EList<EObject>) eGet(
                        portInterface, "dataElements")) {
                    String dataElementPrototypeShortName = (String) eGet(
                            dataElementPrototype, "shortName");
                    if (dataElementPrototypeShortName != null) {
                        if (dataElementPrototypeShortName
                                .equals(eGet(object1, "shortName"))) {
                            return true;
                        }
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        return false;
    }
}
