package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.processors.datamapping.DataMappingAdapter;
import vector.davinci.eclipse.rcp.ecuextract.processors.datamapping.DataMappingAdapterFactory;
import vector.davinci.eclipse.rcp.ecuextract.processors.irefs.PortPrototypeIRef;
import vector.davinci.eclipse.rcp.ecuextract.processors.sharedresources.IncludedSwcs;
import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.DeleteEObjectSet;

/**
 * This class has a special role. Many other processors must edit the mappings after adjusting their elements. Those
 * processors should declare this processor as a dependency.
 */
public abstract class AbstractDataMappingProcessor extends AbstractProcessor {

	public AbstractDataMappingProcessor(AbstractScheduler scheduler) {
		super(scheduler);
	}

	/**
	 * Runs in three steps. It sorts the mappings, re-targets removed mappings whose signal is
	 * still in the model, and deletes only at the end, because re-targeting still reads the old
	 * mapping and its systemMapping owner.
	 */
	@Override
	protected void processElements() {
		// Looked up by name in the release's root package, so the same code serves every AUTOSAR
		// release whose SystemMapping has a dataMappings feature.
		EStructuralFeature dataMappingFeature = ((EClass) descriptor.getRootEPackage().getEClassifier("SystemMapping"))
				.getEStructuralFeature("dataMappings");

		IncludedSwcs includedSwcs = IncludedSwcs.getInstance(this);

		ArrayList<DataMappingAdapter<?>> mappingsToDelete = new ArrayList<DataMappingAdapter<?>>();
		ArrayList<DataMappingAdapter<?>> mappingsToInclude = new ArrayList<DataMappingAdapter<?>>();

		// A subclass must have called init with its mapping EClass as the first responsibility.
		for (EObject dataMapping : getElementsOfEClass(responsibilities[0])) {
			DataMappingAdapter<?> mappingAdapter = DataMappingAdapterFactory.createDataMappingAdapter(dataMapping, this);
			// A mapping survives only if both its SWC and its signal element remain. Losing either
			// puts it on the delete list.
			if (includedSwcs.includedSwc(mappingAdapter.getSwc()) && included((EObject) mappingAdapter.getSignalElement())) {
				mappingsToInclude.add(mappingAdapter);
			} else {
				mappingsToDelete.add(mappingAdapter);
			}
		}

		for (DataMappingAdapter<?> mappingToDelete : mappingsToDelete) {
			// If the signal itself was removed, nothing can be re-targeted, so the mapping is just
			// deleted below.
			if (included((EObject) mappingToDelete.getSignalElement())) {
				/*
				 * First find if there are included SWCs that could replace the deleted one in order to fix the data
				 * mappings
				 */
				List<PortPrototypeIRef> ends = findAllPathEnds(mappingToDelete.getPortPrototypeIRef(),
						mappingToDelete.getPortInterfaceElement());
				for (PortPrototypeIRef portPrototypeIRef : ends) {
					DataMappingAdapter<?> adjustedMappingAdapter = mappingToDelete.adjustMapping(portPrototypeIRef);
					// The same end can be reached along several paths. contains, which uses the
					// adapter's equals, keeps each adjusted mapping from being added twice.
					if (includedSwcs.includedSwc(adjustedMappingAdapter.getSwc())
							&& !mappingsToInclude.contains(adjustedMappingAdapter)) {
						mappingsToInclude.add(adjustedMappingAdapter);
						EObject adjustedDataMapping = adjustedMappingAdapter.getDataMapping();
						// The replacement goes into the same SystemMapping that owns the mapping
						// it replaces.
						add((EObject) eGet(mappingToDelete.getDataMapping(), "systemMapping"), dataMappingFeature,
								adjustedDataMapping);
					}
				}
			}
		}

		// All deletions are batched into one set after re-targeting has finished with the old
		// mappings.
		DeleteEObjectSet<EObject, EObject> deleteDataMappings = new DeleteEObjectSet<EObject, EObject>(dataMappingFeature);
		for (DataMappingAdapter<?> mappingToDelete : mappingsToDelete) {
			deleteDataMappings.put(mappingToDelete.getDataMapping());
		}
		deleteDataMappings.deleteAll();
	}

	/**
	 * Starting at the portPrototype of a delegation component attached to the SWC (which is included in the partition)
	 * through which (or to which) the value goes it finds the other components at all ends of the hierarchy. This is
	 * important when the component that surrounds the SWC is deleted with all its hierarchy.
	 * 
	 * @param portPrototypeIRef
	 *            the port to start from
	 * @param portInterfaceElement
	 *            the mapped element of the port interface
	 * @return the port references at the ends of all paths, empty if an argument is null
	 */
	protected List<PortPrototypeIRef> findAllPathEnds(PortPrototypeIRef portPrototypeIRef, EObject portInterfaceElement) {
		if (portPrototypeIRef == null || portInterfaceElement == null) {
			return new ArrayList<PortPrototypeIRef>();
		}
		ArrayList<PortPrototypeIRef> result = new ArrayList<PortPrototypeIRef>();
		// Starts with in set to false, so the first connectors searched are those of the
		// composition enclosing the starting port.
		pathEndsInPortIRefs(result, portPrototypeIRef, false, portInterfaceElement);
		return result;
	}

	/**
	 * Recursive walk over connectors. When in is true, it looks inside the prototype's own type;
	 * when false, it looks in the enclosing composition. An assembly connector flips in because it
	 * reaches another prototype; a delegation connector keeps it. A port with no compatible onward
	 * connector is a path end.
	 */
	private void pathEndsInPortIRefs(List<PortPrototypeIRef> result, PortPrototypeIRef portPrototypeIRef, Boolean in,
			EObject portInterfaceElement) {
		if (portPrototypeIRef == null || in == null || portInterfaceElement == null) {
			return;
		}
		EList<EObject> connectors;
		// TODO: use instantiation data
		if (in) {
			EObject typeOfComponentPrototype = (EObject) eGet(portPrototypeIRef.getComponentPrototype(), "type");
			// A prototype without a type ends the path without adding the port.
			if (typeOfComponentPrototype == null) {
				return;// TODO: consider the possibility of having it in an IRef
			}
			// A type that is not a composition is an atomic end, so the port is recorded as it
			// stands.
			if (!typeOfComponentPrototype.eClass().getName().equals("CompositionType")) {
				result.add(portPrototypeIRef);
				return;
			}
			connectors = (EList<EObject>) eGet(typeOfComponentPrototype, "connectors");
		} else {
			connectors = (EList<EObject>) eGet(portPrototypeIRef.getCompositionType(), "connectors");
		}
		// No connectors to follow, so the port itself is the end.
		if (connectors == null) {
			result.add(portPrototypeIRef);
			return;
		}

		boolean found = false;
		if (portPrototypeIRef.portPrototype.eClass().getName().equals("RPortPrototype")) {
			for (EObject connector : connectors) {

				if (connector.eClass().getName().equals("AssemblyConnectorPrototype")) {
					if (portPrototypeIRef.is(eGet(connector, "requester"))
							&& compatible(
									portInterfaceElement,
									(EObject) eGet((EObject) eGet((EObject) eGet(connector, "provider"), "pPortPrototype"),
											"providedInterface"))) {
						pathEndsInPortIRefs(result,
								portPrototypeIRef.createProviderPortIRef(portPrototypeIRef,
										(EObject) eGet(connector, "provider")), !in, portInterfaceElement);
						found = true;
					}
					continue;
				}

				if (connector.eClass().getName().equals("DelegationConnectorPrototype")) {
					if (in) {
						// Inside a composition, go from its outer port to the delegated inner
						// port.
						if (portPrototypeIRef.is(eGet(connector, "outerPort"))
								&& compatible(
										portInterfaceElement,
										(EObject) eGet(
												(EObject) eGet((EObject) eGet(connector, "innerPort"), "portPrototype"),
												"requiredInterface"))) {
							pathEndsInPortIRefs(result,
									portPrototypeIRef.createInnerPortIRef(portPrototypeIRef,
											(EObject) eGet(connector, "innerPort")), in, portInterfaceElement);
							found = true;
						}
					} else {
						// Outside, go from an inner port up to the outer port of the enclosing
						// composition.
						if (portPrototypeIRef.is(eGet(connector, "innerPort"))
								&& compatible(
										portInterfaceElement,
										(EObject) eGet((EObject) eGet(connector, "outerPort"), "requiredInterface"))) {
							pathEndsInPortIRefs(result,
									portPrototypeIRef.createOuterPortIRef(portPrototypeIRef,
											(EObject) eGet(connector, "outerPort")), in, portInterfaceElement);
							found = true;
						}
					}
					continue;
				}
			}
		} else if (portPrototypeIRef.portPrototype.eClass().getName().equals("PPortPrototype")) {
			for (EObject connector : connectors) {
				if (connector.eClass().getName().equals("AssemblyConnectorPrototype")) {
					if (portPrototypeIRef.is(eGet(connector, "provider"))
							&& compatible(
									portInterfaceElement,
									(EObject) eGet((EObject) eGet((EObject) eGet(connector, "requester"), "rPortPrototype"),
											"requiredInterface"))) {
						pathEndsInPortIRefs(result,
								portPrototypeIRef.createRequesterPortIRef(portPrototypeIRef,
										(EObject) eGet(connector, "requester")), !in, portInterfaceElement);
						found = true;
					}
					continue;
				}

				if (connector.eClass().getName().equals("DelegationConnectorPrototype")) {
					if (in) {
						if (portPrototypeIRef.is(eGet(connector, "outerPort"))
								&& compatible(
										portInterfaceElement,
										(EObject) eGet(
												(EObject) eGet((EObject) eGet(connector, "innerPort"), "portPrototype"),
												"providedInterface"))) {
							pathEndsInPortIRefs(result,
									portPrototypeIRef.createInnerPortIRef(portPrototypeIRef,
											(EObject) eGet(connector, "innerPort")), in, portInterfaceElement);
							found = true;
						}
					} else {
						if (portPrototypeIRef.is(eGet(connector, "innerPort"))
								&& compatible(portInterfaceElement,
										(EObject) eGet((EObject) eGet(connector, "outerPort"), "providedInterface"))) {
							pathEndsInPortIRefs(result,
									portPrototypeIRef.createOuterPortIRef(portPrototypeIRef,
											(EObject) eGet(connector, "outerPort")), in, portInterfaceElement);
							found = true;
						}
					}
					continue;
				}
			}
		}

		/*
		 * If the port iRef has not been replaced with others then it must be included.
		 */
		if (!found) {
			// Also reached by ports that are neither R nor P ports, since neither loop runs for
			// them.
			result.add(portPrototypeIRef);
		}
	}

	/**
	 * This is refined in subclasses.
	 * 
	 * @param portInterfaceElement
	 *            must not be null.
	 */
	protected abstract boolean compatible(EObject portInterfaceElement, EObject aPortInterfaceElement);

}
