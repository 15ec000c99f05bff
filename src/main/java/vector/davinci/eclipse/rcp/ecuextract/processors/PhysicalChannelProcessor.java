/*
 * Deletes physical channels that no CommunicationConnector refers to, after ECUInstanceProcessor
 * has run. A channel counts as used when it is the channel value of at least one connector in the
 * model.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class PhysicalChannelProcessor extends AbstractProcessor {

    public PhysicalChannelProcessor(AbstractScheduler scheduler) {
        super(scheduler);
        EClass[] responsibilities = { getEClass("PhysicalChannel") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = { ECUInstanceProcessor.class };
        init(responsibilities, dependencies);
    }

    @Override
    protected void processElements() {

        // Collects each channel named by a connector. A connector without a channel just adds null
        // to the HashSet, and null matches no physical channel.
        Set<EObject> includedChannels = new HashSet<EObject>();
        Set<EObject> connectors = getElementsOfEClass(getEClass("CommunicationConnector"));
        for (EObject connector : connectors) {
            includedChannels.add((EObject) eGet(connector, "channel"));
        }

        // Unused channels are gathered first and then deleted in one call once the scan is over.
        Collection<EObject> physicalChannels2Delete = new LinkedList<EObject>();
        for (EObject physicalChannel : getElementsOfEClass(responsibilities[0])) {
            if (!includedChannels.contains(physicalChannel)) {
                physicalChannels2Delete.add(physicalChannel);
            }
        }

        ModelManipulation.delete(physicalChannels2Delete);
    }
}
