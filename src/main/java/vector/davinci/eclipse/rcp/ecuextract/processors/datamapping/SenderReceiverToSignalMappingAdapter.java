/*
 * Adapts a sender-receiver-to-signal mapping, which maps one data element onto one signal. It
 * reads the same "dataElement" instance reference as the signal-group adapter and reports message
 * 514 the same way when a part is missing. The signal comes from the "signal" reference.
 * adjustMapping retargets a copy to a new port and swaps in the same-named data element from the
 * new port's interface. There is no type mapping to rebind.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors.datamapping;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

import vector.davinci.eclipse.rcp.ecuextract.processors.AbstractProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.irefs.PortPrototypeIRef;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

public class SenderReceiverToSignalMappingAdapter extends DataMappingAdapter<EObject> {

	/**
	 * Constructor.
	 * 
	 * @param dataMapping
	 *            the corresponding data mapping.
	 */
	public SenderReceiverToSignalMappingAdapter(EObject dataMapping, AbstractProcessor processor) {

		super(dataMapping, processor);

	}

	@Override
	public EObject getPortInterfaceElement() {

		// Two-step read: the instance reference, then the data element it targets.
		return (EObject) ModelManipulation.eGet((EObject) ModelManipulation.eGet(dataMapping, "dataElement"),
				"dataElement");

	}

	@Override
	public PortPrototypeIRef getPortPrototypeIRef() {

		EObject mappingDataElement = (EObject) ModelManipulation.eGet(dataMapping, "dataElement");

		// A mapping without an instance reference is reported as message 514 with the mapping's
		// URI.
		if (mappingDataElement == null) {
			ApplicationOutput.addMessage(514, new Object[] { AutosarURIFactory.getURI(dataMapping) }, null, null);
			return null;
		}

		EObject softwareComposition = (EObject) ModelManipulation.eGet(mappingDataElement, "softwareComposition");
		@SuppressWarnings("unchecked")
		EList<EObject> componentPrototypes = (EList<EObject>) ModelManipulation.eGet(mappingDataElement,
				"componentPrototypes");
		EObject portPrototype = (EObject) ModelManipulation.eGet(mappingDataElement, "portPrototype");

		// A reference with a missing composition, component path or port is reported with its own
		// URI and yields null.
		if (softwareComposition == null || componentPrototypes == null || portPrototype == null) {
			ApplicationOutput.addMessage(514, new Object[] { AutosarURIFactory.getURI(mappingDataElement) }, null,
					null);
			return null;
		}

		return new PortPrototypeIRef(softwareComposition, componentPrototypes, portPrototype);
	}

	@Override
	public Object getSignalElement() {

		return ModelManipulation.eGet(dataMapping, "signal");
	}

	@Override
	public DataMappingAdapter<EObject> adjustMapping(PortPrototypeIRef newRef) {

		// The changes below go to a copy, and the returned adapter wraps that copy.
		EObject mapping = EcoreUtil.copy(dataMapping);

		EObject mappingDataElement = (EObject) ModelManipulation.eGet(mapping, "dataElement");

		ModelManipulation.eSet(mappingDataElement, "softwareComposition", newRef.softwareComposition);
		ModelManipulation.eSet(mappingDataElement, "portPrototype", newRef.portPrototype);
		ModelManipulation.eSet(mappingDataElement, "componentPrototypes", newRef.componentPrototypes);

		// The nested eGet runs before the eSet, so the lookup uses the old data element's short
		// name. Whatever the lookup returns, including null, is stored.
		ModelManipulation.eSet(mappingDataElement, "dataElement", getCompatibleDataElement(newRef.portPrototype,
				(EObject) ModelManipulation.eGet(mappingDataElement, "dataElement")));

		return new SenderReceiverToSignalMappingAdapter(mapping, processor);
	}
}
