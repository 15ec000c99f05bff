/*
 * Builds and runs the ordered chain of processors for one ECU extraction over the model roots and
 * release descriptor held by the base class. The constructor fills the inherited processors list
 * right after the base constructor has stored the roots and descriptor, so each processor is
 * created with a scheduler whose getters already work. It then prunes processors whose
 * responsibilities are unusable. When the inherited start method calls scheduleProcessors, each
 * remaining processor is logged and started in list order. An exception from any of them ends the
 * loop, and start records it for exitWithError.
 */
package vector.davinci.eclipse.rcp.ecuextract.schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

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
import vector.davinci.eclipse.rcp.ecuextract.processors.End2EndProtectionDataElementPrototypeProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.End2EndProtectionISignalIPduProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.End2EndProtectionProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.End2EndProtectionSetProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.FibexElementRefProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.FixBrokenReferencesProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.FlexRayTpChannelAndConnectionProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.FrameAndTriggeringProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.GatewayProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.IPDUandTriggeringProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.IPduMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.IPduTriggeringRefProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.ISignalToIpduMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.ISignalTriggeringRefProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.InstanceReferenceValueValueProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.InternalBehaviourProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.IpduGroupProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.LinErrorResponseProcessor;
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
import vector.davinci.eclipse.rcp.ecuextract.processors.StaticPartProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.SwcImplementationProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.SwcToEcuMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.SwcToImplMappingProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.TransmissionModeConditionProcessor;
import vector.davinci.eclipse.rcp.ecuextract.tasks.Parameters;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

public class SchedulerAutosar306314 extends AbstractScheduler 
{
	/**
	 * Hides the constant of the same name in AbstractScheduler, so the value read depends on
	 * whether the field is accessed through this class or through the base class.
	 */
	public static final String jobName = "SimpleScheduler";

	/**
	 * ecu is handed only to ECUInstanceProcessor; every other processor receives just this
	 * scheduler.
	 */
	public SchedulerAutosar306314(String ecu, Collection<EObject> modelRoots, AutosarReleaseDescriptor descriptor) 
	{		
		super(modelRoots,descriptor);
		// Must follow super so getModelRoots and getDescriptor already return the constructor
		// arguments when the processors are created; each processor receives this before the
		// constructor has returned.
		initScheduler(ecu);
	}
	
	private void initScheduler(String ecu)
	{
		// A new list is created on each call, and the position of each add below is the position
		// in which scheduleProcessors starts that processor.
		processors = new ArrayList<AbstractProcessor>();
		
		// First in the list, so it is the first processor started.
		processors.add(new ECUInstanceProcessor(ecu, this));
		processors.add(new PhysicalChannelProcessor(this));		
		processors.add(new CommunicationClusterProcessor(this));
		processors.add(new CommunicationConnectorProcessor(this));
		processors.add(new SignalProcessor(this));
		processors.add(new SenderReceiverToSignalMappingProcessor(this));
		processors.add(new SenderReceiverToSignalGroupMappingProcessor(this));
		processors.add(new ClientServerToSignalGroupMappingProcessor(this));
		processors.add(new AssemblyConnectorPrototypeProcessor(this));
		processors.add(new DelegationConnectorPrototypeProcessor(this));
		processors.add(new SwcToImplMappingProcessor(this));
		processors.add(new ComponentPrototypeProcessor(this));
		processors.add(new SwcToEcuMappingProcessor(this));
		processors.add(new ComponentTypeProcessor(this));
		processors.add(new InternalBehaviourProcessor(this));
		processors.add(new SwcImplementationProcessor(this));
		processors.add(new MappingConstraintProcessor(this));
		processors.add(new FrameAndTriggeringProcessor(this));
		processors.add(new CanTPConnectionChannelProcessor(this));
		processors.add(new LinTpChannelProcessor(this));
		processors.add(new FlexRayTpChannelAndConnectionProcessor(this));
		processors.add(new IPDUandTriggeringProcessor(this));
		processors.add(new ISignalToIpduMappingProcessor(this));
		processors.add(new NpduNMpduandMappingProcessor(this));
		processors.add(new IpduGroupProcessor(this));
		processors.add(new GatewayProcessor(this));
		// Parameters.includedClusters is read once, at construction. With an empty collection the
		// two mapping processors are left out entirely; with any entries both are added between
		// GatewayProcessor and TransmissionModeConditionProcessor.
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
		processors.add(new ISignalTriggeringRefProcessor(this));
		processors.add(new IPduTriggeringRefProcessor(this));
		processors.add(new ReferenceProcessorPhase1(this));
		processors.add(new ReferenceProcessorPhase2(this));
		processors.add(new End2EndProtectionISignalIPduProcessor(this));
		processors.add(new End2EndProtectionDataElementPrototypeProcessor(this));
		processors.add(new End2EndProtectionProcessor(this));
		processors.add(new End2EndProtectionSetProcessor(this));
		processors.add(new FibexElementRefProcessor(this));
		processors.add(new StaticPartProcessor(this));
		processors.add(new LinErrorResponseProcessor(this));		
		processors.add(new FixBrokenReferencesProcessor(this));
		processors.add(new ServiceConnectorPrototypeProcessor(this));
		
		processors.add(new InstanceReferenceValueValueProcessor(this));
			
		// Drop processors whose responsibilities are missing or contain null
		Iterator<AbstractProcessor> it = processors.iterator();
		// An explicit iterator is used because removing through the list inside a for-each loop
		// would throw ConcurrentModificationException.
		while (it.hasNext())
		{
			AbstractProcessor processor = it.next();
			
			if(processor.responsibilities == null)
			{
				it.remove();
				// continue skips the inner loop, which would throw NullPointerException on a null
				// responsibilities collection.
				continue;
			}
			
			// For example, a processor whose responsibilities hold two classes and one null is
			// removed when the null is reached. One with an empty collection passes the check and
			// stays in the list.
			for (EClass responsibility : processor.responsibilities) 
			{
				if(responsibility == null)
				{
					it.remove();
					// break is required: the processor is already removed, and a second
					// it.remove() for another null entry would throw IllegalStateException.
					break;
				}
			}
		}
		
	}

	
	/**
	 * Called by AbstractScheduler.start. Nothing is caught here, so an exception from one
	 * processor's start skips all later processors and makes start set the error flag.
	 */
	@Override
	protected void scheduleProcessors()
	{
		for (AbstractProcessor p  : processors)
		{
			   // Logs message 263 with the processor's responsible types just before starting it,
			   // so the output shows which processor was running if start fails.
			   ApplicationOutput.addMessage(263, new Object[]{p.getResponsibleTypes()}, null, null);
			   p.start();
		}
		
	}

}
