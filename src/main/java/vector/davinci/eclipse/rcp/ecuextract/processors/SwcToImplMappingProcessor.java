/*
 * Shrinks each SwcToImplMapping down to the components that are included. For every mapping
 * component, it builds an SwcIRef from the component's composition, prototype path and target
 * prototype, and asks the shared IncludedSwcs instance obtained for this processor whether that
 * SWC is included. Components that are not included are removed from the mapping in one call, and
 * a mapping whose component list is empty afterwards is deleted. Components that lack any of the
 * three references are reported and left in place.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.ArrayList;
import java.util.Set;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.processors.irefs.SwcIRef;
import vector.davinci.eclipse.rcp.ecuextract.processors.sharedresources.IncludedSwcs;
import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * Processor for SwcToImplMapping
 */
public class SwcToImplMappingProcessor extends AbstractProcessor {
	
	public SwcToImplMappingProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		EClass[] responsibilities = { getEClass("SwcToImplMapping") };		
		Class<?>[] dependencies = { ECUInstanceProcessor.class };
		init(responsibilities, dependencies);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void processElements() {
		Set<EObject> swcToImplMappings = getElementsOfEClass(this.responsibilities[0]);
		IncludedSwcs includedSwcs = IncludedSwcs.getInstance(this);
		
		for (EObject mapping : swcToImplMappings) {
			EList<EObject> swcs = (EList<EObject>) eGet(mapping, "components");
			if(swcs == null) {
				break;
			}
			
			ArrayList<EObject> componentsToDelete = new ArrayList<>();
			
			// iterate over SwCToImplMappingComponents
			for (EObject swCompToImplMappingComponent : swcs) {
				EObject softwareComposition = (EObject) eGet(swCompToImplMappingComponent, "softwareComposition");
				EList<EObject> componentPrototypes = 
						(EList<EObject>) eGet(swCompToImplMappingComponent, "componentPrototypes");
				EObject targetComponentPrototype = 
						(EObject) eGet(swCompToImplMappingComponent, "targetComponentPrototype");
				
				// Without all three references no SwcIRef can be formed, so message 514 is
				// reported with the component's URI, and the component is neither tested nor
				// removed.
				if ((softwareComposition == null) || (componentPrototypes == null) || 
					(targetComponentPrototype == null)) {
					ApplicationOutput.addMessage(514,
							new Object[] { AutosarURIFactory.getURI(swCompToImplMappingComponent) }, null, null);
					continue;
				}
				SwcIRef swcIREf = new SwcIRef(softwareComposition, componentPrototypes, targetComponentPrototype);
				if (!includedSwcs.includedSwc(swcIREf)) {
					componentsToDelete.add(swCompToImplMappingComponent);
				}
			}
			
			// For example, with 3 components of which 2 are not included, both are removed
			// together and the mapping stays. If all 3 are removed, the list is empty and the
			// mapping is deleted. A mapping that starts with no components is deleted too.
			remove(componentsToDelete, mapping, mapping.eClass().getEStructuralFeature("components"));
			
			if(swcs.size() == 0) {
				delete(mapping);
			}
		}
	}
}
