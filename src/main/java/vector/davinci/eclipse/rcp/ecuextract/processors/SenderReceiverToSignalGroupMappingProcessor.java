/*
 * Overrides the compatibility test of AbstractDataMappingProcessor for
 * SenderReceiverToSignalGroupMapping elements, with ECUInstanceProcessor as its declared
 * dependency. Two objects are compatible only when the first is a DataElementPrototype and the
 * second is a SenderReceiverInterface that declares a data element with the same short name.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;

public class SenderReceiverToSignalGroupMappingProcessor extends
        AbstractDataMappingProcessor {

    public SenderReceiverToSignalGroupMappingProcessor(AbstractScheduler scheduler) {
        super(scheduler);
        EClass[] responsibilities = { getEClass("SenderReceiverToSignalGroupMapping") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = { ECUInstanceProcessor.class };
        init(responsibilities, dependencies);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean compatible(EObject object1, EObject object2) {


        // A null argument, or a first argument of any other class, yields false at once. Class
        // names must match exactly.
        if (object1 != null && object2 != null
                && object1.eClass().getName().equals("DataElementPrototype")) {
            if (object2.eClass().getName()
                    .equals("SenderReceiverInterface")) {
                EObject portInterface = object2;
                // Example: a prototype named Speed, checked against an interface whose data
                // elements are named Rpm and Speed, returns true on the second element. Elements
                // without a short name are skipped.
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
