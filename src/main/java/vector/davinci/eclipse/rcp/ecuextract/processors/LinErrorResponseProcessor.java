/*
 * Drops LIN error responses whose frame triggering is not part of the ECU extract.
 * LinErrorResponse is the only element class this processor handles, and it declares no
 * dependencies on other processors.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class LinErrorResponseProcessor extends AbstractProcessor {

    public LinErrorResponseProcessor(AbstractScheduler scheduler) {
        super(scheduler);
        @SuppressWarnings("rawtypes")
        EClass[] responsibilities = { getEClass("LinErrorResponse") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = {};
        init(responsibilities, dependencies);
    }

    @Override
    protected void processElements() {

        Collection<EObject> elements2Delete = new LinkedList<EObject>();

        // Responses to drop are only collected inside the loop and then deleted in one batch
        // afterwards, so the set being iterated is not changed during the loop.
        for (EObject linErrorResponse : getElementsOfEClass(responsibilities[0])) {

            EObject frameTriggering = (EObject) eGet(linErrorResponse, "frameTriggering");
            if (!included(frameTriggering)) {
                elements2Delete.add(linErrorResponse);
            }
        }

        ModelManipulation.delete(elements2Delete);
    }
}
