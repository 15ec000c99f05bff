/*
 * Configures the generic reference processor for CompuMethod and ModeDeclarationGroup elements.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import org.eclipse.emf.ecore.EClass;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;

public class ReferenceProcessorPhase2 extends GenericReferenceProcessor {

    public ReferenceProcessorPhase2(AbstractScheduler scheduler) {
        super(scheduler);

        @SuppressWarnings("rawtypes")
        EClass[] responsibilities = { getEClass("CompuMethod"), getEClass("ModeDeclarationGroup") };

        // No local dependencies array is declared here, so this call passes the dependencies field
        // inherited from the superclass hierarchy.
        init(responsibilities, dependencies);
        init();
    }
}
