package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class MultiplexedPartProcessor extends AbstractProcessor {

    public MultiplexedPartProcessor(AbstractScheduler scheduler) {
        super(scheduler);
        EClass[] responsibilities = { getEClass("MultiplexedPart") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = { IPDUandTriggeringProcessor.class };
        init(responsibilities, dependencies);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processElements() {

        Collection<EObject> elements2Delete = new LinkedList<EObject>();

        for (EObject multiplexedPart : getElementsOfEClass(responsibilities[0])) {

            EObject pdu = (EObject) eGet(multiplexedPart, "iPdu");

            // If the static part is present we don't have to consider anything else.
            if (pdu != null) {
                // static part not included -> remove
                if (!included(pdu)) {
                    elements2Delete.add(multiplexedPart);
                }
            }
            else {
                // This is only reached without a static part, so the dynamic alternatives alone
                // decide.
                EList<EObject> dynamicPartAlternatives = (EList<EObject>) eGet(multiplexedPart, "dynamicPartAlternatives");

                boolean remove = true;
                // A null list leaves remove true, so a part with neither a static PDU nor
                // alternatives is deleted.
                if (dynamicPartAlternatives != null) {
                    for (EObject dynamicPartAlternative : dynamicPartAlternatives) {
                        EObject dpaPdu = (EObject) eGet(dynamicPartAlternative, "iPdu");
                        
                        // dynamic part not included -> remove
                        if (!included(dpaPdu)) {
                            // Each excluded alternative is queued on its own, whether or not the
                            // multiplexed part survives.
                            elements2Delete.add(dynamicPartAlternative);
                        } 
                        else {
                            // One included alternative is enough to keep the multiplexed part.
                            remove = false;
                        }
                    }
                } 

                // Even if we removed all the dynamic part alternatives we have to remove the whole multiplexed part because
                // it isn't valid. Otherwise we would keep it if all dynamic part alternatives are without IPDU or not included
                // in the ECU extract.
                if (remove) {
                    elements2Delete.add(multiplexedPart);
                }
            }
        }

        // Alternatives and parts are deleted in one batch after all parts have been examined.
        ModelManipulation.delete(elements2Delete);
    }
}
