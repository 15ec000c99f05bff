/*
 * Deletes signal mappings whose target signal or source signal is not included in the ECU extract.
 * Its declared dependencies are ISignalToIpduMappingProcessor and GatewayProcessor.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class SignalMappingProcessor extends AbstractProcessor {

    public SignalMappingProcessor(AbstractScheduler scheduler) {
        super(scheduler);
        @SuppressWarnings("rawtypes")
        EClass[] responsibilities = { getEClass("SignalMapping") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = { ISignalToIpduMappingProcessor.class, GatewayProcessor.class };
        init(responsibilities, dependencies);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processElements() {

        Collection<EObject> signalMappings2Remove = new ArrayList<EObject>();

        for (EObject signalMapping : getElementsOfEClass(responsibilities[0])) {
            // The target is tested first, and the source is checked only when the target is
            // included. A mapping whose two signals are both excluded is therefore queued once
            // rather than twice.
            if(!(included((EObject) eGet(signalMapping, "targetSignal")))) {
                signalMappings2Remove.add(signalMapping);
            }
            else if (!(included((EObject) eGet(signalMapping,"sourceSignal")))) {
                signalMappings2Remove.add(signalMapping);
            }
        }
        
        // All queued mappings are removed in a single batch after every mapping has been checked.
        ModelManipulation.delete(signalMappings2Remove);
    }
}
