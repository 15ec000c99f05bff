/*
 * Keeps only the NPdu and NmPdu elements that some PduToFrameMapping points to, and deletes
 * mappings whose PDU is of another class and not included in the ECU extract. Its declared
 * dependencies are the IPDU and frame triggering processors.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.AutosarElementHashMap;

public class NpduNMpduandMappingProcessor extends AbstractProcessor {

    public NpduNMpduandMappingProcessor(AbstractScheduler scheduler) {
        super(scheduler);

        EClass[] responsibilities = { getEClass("PduToFrameMapping"), getEClass("NPdu"),
                getEClass("NmPdu") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = { IPDUandTriggeringProcessor.class,
                FrameAndTriggeringProcessor.class };
        init(responsibilities, dependencies);
    }

    @Override
    protected void processElements() {

        Set<EObject> pdus = getElementsOfEClass(responsibilities[1]);
        pdus.addAll(getElementsOfEClass(responsibilities[2]));

        AutosarElementHashMap includedPdus = new AutosarElementHashMap(100);

        for (EObject mapping : getElementsOfEClass(responsibilities[0])) {
            EObject pdu = (EObject) eGet(mapping, "pdu");
            // The test compares the exact EClass name. An NPdu or NmPdu referenced by a mapping is
            // therefore recorded as kept, and that mapping is never deleted here, whatever its own
            // inclusion state.
            if (pdu != null && (pdu.eClass().getName().equals("NmPdu") || pdu.eClass().getName().equals("NPdu"))) {
                includedPdus.put(pdu);
            }
            else if (!included(pdu)) {
                delete(mapping);
            }
        }

        for (EObject pdu : pdus) {
            if (!includedPdus.contains(pdu)) {
                delete(pdu);
            }
        }
    }
}
