/*
 * Removes every SignalPathConstraint from the model unconditionally, and declares no dependencies
 * on other processors.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class SignalPathConstraintProcessor extends AbstractProcessor {

    public SignalPathConstraintProcessor(AbstractScheduler scheduler) {
        super(scheduler);
        @SuppressWarnings("rawtypes")
        EClass[] responsibilities = { getEClass("SignalPathConstraint") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = {};
        init(responsibilities, dependencies);
    }

    @Override
    protected void processElements() {
    	// Remove all signal path constraints.
    	Collection<EObject> elements2Delete = new ArrayList<EObject>(getElementsOfEClass(responsibilities[0]));
        // The elements are first copied into a new ArrayList, and that list, not the set returned
        // by getElementsOfEClass, is handed to ModelManipulation.delete in a single call.
        ModelManipulation.delete(elements2Delete);
    }
}
