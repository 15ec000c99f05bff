/*
 * Removes every MappingConstraint element from the model without any inclusion check, and declares
 * no other processor that has to run first.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;

public class MappingConstraintProcessor extends AbstractProcessor {

    public MappingConstraintProcessor(AbstractScheduler scheduler) {
        super(scheduler);
        @SuppressWarnings("rawtypes")
        EClass[] responsibilities = { getEClass("MappingConstraint") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = {};
        init(responsibilities, dependencies);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected void processElements() {
        // remove all elements of type "MappingConstraint"
        Set<EObject> mappingConstraints = getElementsOfEClass(responsibilities[0]);
        // Each constraint is deleted on its own through the inherited delete method, rather than
        // being gathered into a collection for ModelManipulation.delete.
        for(EObject eObject : mappingConstraints) {
        	delete(eObject);
        }	
    }
}
