/*
 * Configures the generic reference processor for LinScheduleTable and PortInterface elements, with
 * a null dependency array.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import org.eclipse.emf.ecore.EClass;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;

public class ReferenceProcessorPhase1 extends GenericReferenceProcessor {

    public ReferenceProcessorPhase1(AbstractScheduler scheduler) {
        super(scheduler);
        @SuppressWarnings("rawtypes")
        EClass[] responsibilities = { getEClass("LinScheduleTable"), getEClass("PortInterface") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = null;
        init(responsibilities, dependencies);
        // The no-argument init is called only after the responsibilities and dependencies have
        // been passed in.
        init();
    }
}
