package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class LinTpChannelProcessor extends AbstractProcessor {

    public LinTpChannelProcessor(AbstractScheduler scheduler) {
        super(scheduler);
        EClass[] responsibilities = { getEClass("LinTpChannel") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = { PhysicalChannelProcessor.class };
        init(responsibilities, dependencies);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void processElements() {
        EStructuralFeature sourceFeature = responsibilities[0].getEStructuralFeature("source");

        // The feature is named either "target" or "targets" so we have to consider both.
        EStructuralFeature targetFeature = responsibilities[0].getEStructuralFeature("target");
        if (targetFeature == null) {
            targetFeature = responsibilities[0].getEStructuralFeature("targets");
        }

        Collection<EObject> channels2Delete = new LinkedList<EObject>();
        for (EObject channel : getElementsOfEClass(responsibilities[0])) {

            // The target feature is either a list or a single reference.
            EObject source = (EObject) channel.eGet(sourceFeature);
            // Null, or a value that is neither a List nor an EObject, is treated as having no
            // targets.
            Object tmp = channel.eGet(targetFeature);
            List<EObject> targets = 
                    (tmp instanceof List) ? (List<EObject>) tmp : ((tmp instanceof EObject) ? Collections.singletonList((EObject) tmp) : Collections.<EObject> emptyList());

            boolean hasIncludedTargets = false;
            Collection<EObject> targets2Remove = new LinkedList<EObject>();
            // Example: target A included and target B excluded sets hasIncludedTargets and queues
            // only B for removal.
            for (EObject target : targets) {
                if (included(target)) {
                    hasIncludedTargets = true;
                }
                else {
                    targets2Remove.add(target);
                }
            }

            // A Lin Tp channel will be removed completely if neither the source nor any target is included in the ECU extract.
            if (!included(source)) {
                // The continue skips target pruning because the whole channel is deleted anyway.
                if (!hasIncludedTargets) {
                    channels2Delete.add(channel);
                    continue;
                }
                else {
                    // The channel stays for its included targets, so only the excluded source
                    // reference is dropped.
                    ModelManipulation.remove(source, channel, sourceFeature);
                }
            }

            // Remove the targets which aren't included in the ECU extract.
            ModelManipulation.remove(targets2Remove, channel, targetFeature);
        }

        // Channels are deleted after the loop, so the elements being iterated stay in place.
        ModelManipulation.delete(channels2Delete);
    }
}
