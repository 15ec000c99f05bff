/*
 * Assembles an ordered chain of processors for one ECU and runs them one after another over the
 * model roots and release descriptor stored by the base class. The constructor lets the base class
 * store its arguments, then fills the inherited processors list so that each processor is built
 * with a fully usable scheduler. Processors with a null responsibilities collection, or a null
 * entry in it, are dropped before anything runs. The inherited start method later drives
 * scheduleProcessors and turns any exception into the error flag returned by exitWithError.
 */
package vector.davinci.eclipse.rcp.ecuextract.schedulers;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.processors.AbstractProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.AssemblyConnectorPrototypeProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.CanTPConnectionChannelProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.ClientServerToSignalGroupMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.CommunicationClusterProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.CommunicationConnectorProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.ComponentPrototypeProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.ComponentTypeProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.DelegationConnectorPrototypeProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.ECUInstanceProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.EcuMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.EcuResourceEstimationProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.FibexElementRefProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.FixBrokenReferencesProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.FlexRayTpChannelAndConnectionProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.FrameAndTriggeringProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.GatewayProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.IPDUandTriggeringProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.IPduMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.ISignalToIpduMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.InstanceReferenceValueValueProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.InternalBehaviourProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.IpduGroupProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.LinTpChannelProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.MappingConstraintProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.MultiplexedPartProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.NpduNMpduandMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.PhysicalChannelProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.ReferenceProcessorPhase1;
import vector.davinci.eclipse.rcp.ecuextract.processors.ReferenceProcessorPhase2;
import vector.davinci.eclipse.rcp.ecuextract.processors.SenderReceiverToSignalGroupMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.SenderReceiverToSignalMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.ServiceConnectorPrototypeProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.SignalMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.SignalPathConstraintProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.SignalProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.SwcImplementationProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.SwcToEcuMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.SwcToImplMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.TransmissionModeConditionProcessor;
import vector.davinci.eclipse.rcp.ecuextract.tasks.Parameters;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

public class SchedulerAutosar3x extends AbstractScheduler 
{
	/**
	 * Hides AbstractScheduler.jobName, so a read through the base type still yields the base
	 * value.
	 */
	public static final String jobName = "SimpleScheduler";

	/**
	 * ecu reaches only ECUInstanceProcessor; the remaining processors get this scheduler and
	 * nothing else.
	 */
	public SchedulerAutosar3x(String ecu, Collection<EObject> modelRoots, AutosarReleaseDescriptor descriptor) 
	{		
		super(modelRoots,descriptor);
		// Runs after super so the processors created here can already read the model roots and
		// descriptor through this, even though construction has not finished.
		initScheduler(ecu);
	}
	
	private void initScheduler(String ecu)
	{
		// Before adding new processors, verify if they process different meta classifiers
		processors = new LinkedList<AbstractProcessor>();
				
		// Head of the chain and the first processor started by scheduleProcessors.
		processors.add(new ECUInstanceProcessor(ecu, this));
		processors.add(new PhysicalChannelProcessor(this));
		processors.add(new CommunicationClusterProcessor(this));
		processors.add(new CommunicationConnectorProcessor(this));
		processors.add(new SignalProcessor(this));
		processors.add(new SenderReceiverToSignalMappingProcessor(this));
		processors.add(new SenderReceiverToSignalGroupMappingProcessor(this));
		processors.add(new ClientServerToSignalGroupMappingProcessor(this));
		processors.add(new SwcToImplMappingProcessor(this));
		processors.add(new AssemblyConnectorPrototypeProcessor(this));
		processors.add(new DelegationConnectorPrototypeProcessor(this));
		processors.add(new ComponentPrototypeProcessor(this));
		processors.add(new SwcToEcuMappingProcessor(this));
		processors.add(new ComponentTypeProcessor(this));
		processors.add(new InternalBehaviourProcessor(this));
				
		processors.add(new SwcImplementationProcessor(this));
		processors.add(new MappingConstraintProcessor(this));
				
		processors.add(new ISignalToIpduMappingProcessor(this));
		processors.add(new FrameAndTriggeringProcessor(this));
		processors.add(new CanTPConnectionChannelProcessor(this));
		processors.add(new LinTpChannelProcessor(this));
		processors.add(new FlexRayTpChannelAndConnectionProcessor(this));
		processors.add(new IPDUandTriggeringProcessor(this));
		processors.add(new NpduNMpduandMappingProcessor(this));
				
		processors.add(new IpduGroupProcessor(this));
		processors.add(new GatewayProcessor(this));
		
		// Evaluated once, when the scheduler is built. If includedClusters is empty, neither
		// mapping processor is added; otherwise both run after GatewayProcessor and before
		// TransmissionModeConditionProcessor.
		if(!Parameters.includedClusters.isEmpty())
		{
			processors.add(new SignalMappingProcessor(this));
			processors.add(new IPduMappingProcessor(this));
		}
			
		processors.add(new TransmissionModeConditionProcessor(this));
		processors.add(new SignalPathConstraintProcessor(this));
		
		processors.add(new EcuResourceEstimationProcessor(this));
		processors.add(new EcuMappingProcessor(this));
						
		processors.add(new MultiplexedPartProcessor(this));
		processors.add(new ReferenceProcessorPhase1(this));
		processors.add(new ReferenceProcessorPhase2(this));
		processors.add(new FibexElementRefProcessor(this));
		processors.add(new FixBrokenReferencesProcessor(this));
		processors.add(new ServiceConnectorPrototypeProcessor(this));
		processors.add(new InstanceReferenceValueValueProcessor(this));
		 
		      
		// Drop processors whose responsibilities are missing or contain null
		Iterator<AbstractProcessor> it = processors.iterator();
		// Removal goes through the iterator because removing through the list during a for-each
		// loop would throw ConcurrentModificationException.
		while (it.hasNext())
		{
			AbstractProcessor processor = it.next();
			
			if(processor.responsibilities == null)
			{
				it.remove();
				// Without continue, the inner loop would throw NullPointerException on the null
				// collection.
				continue;
			}
			
			// For example, responsibilities holding one class followed by a null lead to one
			// removal at the second entry. An empty collection is kept, because the loop body
			// never runs.
			for (EClass responsibility : processor.responsibilities) 
			{
				if(responsibility == null)
				{
					it.remove();
					// Leaving the loop after removal matters: a further null entry would call
					// it.remove() twice for the same element and throw IllegalStateException.
					break;
				}
			}
		}
		
	}

	
	/**
	 * Invoked from AbstractScheduler.start without any catch here, so the first exception thrown
	 * by a processor stops the remaining ones from starting.
	 */
	@Override
	protected void scheduleProcessors()
	{
		for (AbstractProcessor p  : processors)
		{
			   // Message 263 carries the processor's responsible types and is logged before start,
			   // so the last message marks the processor that was running when a failure occurs.
			   ApplicationOutput.addMessage(263, new Object[]{p.getResponsibleTypes()}, null, null);
			   p.start();
		}
		
	}

}
