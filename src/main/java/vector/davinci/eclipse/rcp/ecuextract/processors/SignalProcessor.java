/*
 * Prunes the signal part of the model in four passes that share one local set of ISignals and
 * SystemSignals to keep. The first pass trims or deletes ISignalTriggerings according to which of
 * their ports pass the inherited included() check, and records the ISignal and SystemSignal of
 * every triggering that survives. The later passes delete SystemSignals, shrink or delete
 * SystemSignalGroups, and delete ISignals, each by consulting that set. The passes must run in
 * this order, because only the triggering pass fills the set.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class SignalProcessor extends AbstractProcessor {

	public SignalProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		// The position of each metaclass matters: processElements reads index 0 as triggerings, 1
		// as ISignals, 2 as SystemSignals and 3 as SystemSignalGroups.
		EClass[] responsibilities = { 
				getEClass("ISignalTriggering"), 
				getEClass("ISignal"), 
				getEClass("SystemSignal"),
				getEClass("SystemSignalGroup")
				};		
		Class<?>[] dependencies = { 
				ECUInstanceProcessor.class, 
				PhysicalChannelProcessor.class,
				CommunicationClusterProcessor.class
				};		
		init(responsibilities, dependencies);
	}

	@Override
	protected void processElements() {		
		// Features are looked up by name once, on the metaclass at the index that owns them, so
		// changing the constructor's array order breaks these lookups.
		EStructuralFeature iSignalPortsFeature = responsibilities[0].getEStructuralFeature("iSignalPorts");
		EStructuralFeature signalFeature = responsibilities[0].getEStructuralFeature("signal");
		EStructuralFeature systemSignalFeature = responsibilities[1].getEStructuralFeature("systemSignal");
		EStructuralFeature systemSignalGroupSignalFeature = responsibilities[3].getEStructuralFeature("systemSignals");
		
		Set<EObject> included = new HashSet<>(); // gathers all ISignals and SystemSignals that may not be deleted
		
		// ISignal Triggerings and ISignals
		Collection<EObject> triggerings2Delete = new LinkedList<EObject>();
		for(EObject iSignalTriggering : getElementsOfEClass(this.responsibilities[0])) {
			Collection<EObject> signalPorts2Remove = new LinkedList<EObject>();
			// If an ISignalTriggering has ISignalPorts but none of them is included, it has to be deleted!
			// Otherwise, the not included ISignalPorts have to be removed from the ISignalTriggering
			@SuppressWarnings("unchecked")
			EList<EObject> signalPorts = (EList<EObject>) iSignalTriggering.eGet(iSignalPortsFeature);
			// Seeding the flag with isEmpty keeps a triggering that has no ports at all. For
			// example, zero ports keeps it; three ports with none included deletes it; three ports
			// with one included keeps it and removes the other two.
			boolean includedPortExists = signalPorts.isEmpty();
			for (EObject signalPort : signalPorts) {
				if (included(signalPort)) {
					includedPortExists = true;
				} else {
					signalPorts2Remove.add(signalPort);
				}
			}
			if (includedPortExists) {
				// include the ISignal and remove ISignalPorts that may not be included
				ModelManipulation.remove(signalPorts2Remove, iSignalTriggering, iSignalPortsFeature);
				// A triggering without an ISignal is kept but records nothing in the set.
				EObject iSignal = (EObject) iSignalTriggering.eGet(signalFeature);
				if (iSignal != null) {
					included.add(iSignal);
					EObject systemSignal = (EObject) iSignal.eGet(systemSignalFeature);
					included.add(systemSignal);
				}
			} else {
				triggerings2Delete.add(iSignalTriggering);
			}	
		}
		// Triggerings are collected first and deleted in one call after the loop, so the loop
		// never deletes from the set it walks.
		ModelManipulation.delete(triggerings2Delete);
		
		// system signals
		Collection<EObject> systemSignals2Delete = new LinkedList<EObject>();
		for(EObject systemSignal : getElementsOfEClass(this.responsibilities[2])) {
			if(!included.contains(systemSignal)) {
				systemSignals2Delete.add(systemSignal);
			}
		}
		ModelManipulation.delete(systemSignals2Delete);
		
		// system signal groups
		Collection<EObject> signalGroups2Delete = new LinkedList<EObject>();
		// A group is deleted when none of its member signals is kept, and that includes a group
		// with no members, since 0 equals 0. Otherwise only the references to members that are not
		// kept are dropped. For example, with 3 members and 1 kept, 2 references are removed and
		// the group stays.
		for(EObject signalGroup : getElementsOfEClass(this.responsibilities[3])) {
			if(!included.contains(signalGroup)) {
				List<EObject> signalRefs2Remove = new LinkedList<EObject>();
				@SuppressWarnings("unchecked")
				List<EObject> groupSignals = (List<EObject>) signalGroup.eGet(systemSignalGroupSignalFeature);
				for(EObject signal : groupSignals) {
					if(!included.contains(signal)) {
						signalRefs2Remove.add(signal);
					}
				}
				if(groupSignals.size() == signalRefs2Remove.size()) {
					signalGroups2Delete.add(signalGroup);
				} else {
					ModelManipulation.remove(signalRefs2Remove, signalGroup, systemSignalGroupSignalFeature);
				}
			}
		}
		ModelManipulation.delete(signalGroups2Delete);
		
		// ISignals
		Collection<EObject> iSignals2Delete = new LinkedList<EObject>();
		for (EObject iSignal : getElementsOfEClass(this.responsibilities[1])) {
			if (!included.contains(iSignal)) {
				// An ISignal not recorded by a kept triggering still survives if its SystemSignal
				// passes the inherited included() check. This is a separate test from membership
				// in the local set.
				if (!included((EObject) iSignal.eGet(systemSignalFeature))) {
					iSignals2Delete.add(iSignal);
				}
			}
		}
		ModelManipulation.delete(iSignals2Delete);
	}
}
