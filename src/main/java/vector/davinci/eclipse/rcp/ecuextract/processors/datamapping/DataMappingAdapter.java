/*
 * Wraps an EMF model object that maps a port's data element onto a bus signal, so that code can
 * read the port reference, interface element and signal the same way for every kind of mapping,
 * and can move a mapping to another port. Subclasses supply the four abstract accessors by reading
 * their own features from the wrapped object. getSwc and equals build on those accessors.
 * getCompatibleDataElement is the shared helper that subclasses use to find the matching element
 * on the new port's interface when a mapping is moved.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors.datamapping;

import java.util.Objects;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.processors.AbstractProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.irefs.PortPrototypeIRef;
import vector.davinci.eclipse.rcp.ecuextract.processors.irefs.SwcIRef;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public abstract class DataMappingAdapter<DATAMAPPING extends EObject> {

	/**
	 * The wrapped mapping object; its EClass name decides which subclass the factory creates.
	 */
	protected DATAMAPPING dataMapping;

	protected AbstractProcessor processor;

	public abstract PortPrototypeIRef getPortPrototypeIRef();

	public abstract EObject getPortInterfaceElement();

	public abstract DataMappingAdapter<?> adjustMapping(PortPrototypeIRef newRef);

	public abstract Object getSignalElement();

	public DataMappingAdapter(DATAMAPPING dataMapping, AbstractProcessor processor) {
		this.dataMapping = dataMapping;
		this.processor = processor;
	}

	public EObject getDataMapping() {
		return dataMapping;
	}

	@Override
	public boolean equals(Object dataMappingObject) {
		if (dataMappingObject == null || !(dataMappingObject instanceof DataMappingAdapter<?>)) {
			return false;
		}

		DataMappingAdapter<?> dataMapping = (DataMappingAdapter<?>) dataMappingObject;

		// Signals are compared by object identity, not by URI.
		if (getSignalElement() != dataMapping.getSignalElement()) {
			return false;
		}

		// Interface elements are compared by AUTOSAR URI through the private helper below, not by
		// identity.
		if (!equals(getPortInterfaceElement(), dataMapping.getPortInterfaceElement())) {
			return false;
		}

		if (!Objects.equals(getPortPrototypeIRef(), dataMapping.getPortPrototypeIRef())) {
			return false;
		}

		return true;
	}

	/**
	 * Builds the component reference from the port reference by leaving out the port; returns null
	 * whenever the subclass cannot build a port reference.
	 */
	public SwcIRef getSwc() {

		PortPrototypeIRef prototypeIRef = getPortPrototypeIRef();
		if (prototypeIRef == null) {
			return null;
		}
		return new SwcIRef(prototypeIRef.softwareComposition, prototypeIRef.componentPrototypes);
	}

	/**
	 * Gives true only when both objects resolve to the same non-null URI, so a null URI for the
	 * first object always gives false, even when both are null.
	 */
	private boolean equals(EObject object1, EObject object2) {

		final URI uriObject1 = AutosarURIFactory.getURI(object1);
		final URI uriObject2 = AutosarURIFactory.getURI(object2);

		if (uriObject1 != null && uriObject1.equals(uriObject2))
			return true;
		else
			return false;

	}

	/**
	 * Finds the element in the given port's interface that has the same short name as the given
	 * element. The interface is read from "providedInterface" for a PPortPrototype and from
	 * "requiredInterface" otherwise. Returns null if the port has no interface, the interface is
	 * neither kind handled here, or no name matches. For example, an element named "Speed"
	 * resolves to the "Speed" data element of the new port's sender-receiver interface.
	 */
	protected EObject getCompatibleDataElement(EObject portPrototype, EObject dataElement) {

		/** find compatible DataElement by comparing shortName */
		EObject portInterface = portPrototype.eClass().getName().equals("PPortPrototype") ? (EObject) ModelManipulation
				.eGet(portPrototype, "providedInterface") : (EObject) ModelManipulation.eGet(portPrototype,
				"requiredInterface");

		if (portInterface == null)
			return null;

		String shortName = (String) ModelManipulation.eGet(dataElement, "shortName");

		// Client-server interfaces are searched through their operations and sender-receiver
		// interfaces through their data elements; the first match by name is returned.
		if (portInterface.eClass().getName().equals("ClientServerInterface")) {

			for (final EObject operation : (EList<EObject>) ModelManipulation.eGet(portInterface, "operations")) {

				if (ModelManipulation.eGet(operation, "shortName").equals(shortName))
					return operation;

			}

		} else if (portInterface.eClass().getName().equals("SenderReceiverInterface")) {

			for (final EObject interfaceElement : (EList<EObject>) ModelManipulation.eGet(portInterface, "dataElements")) {

				if (ModelManipulation.eGet(interfaceElement, "shortName").equals(shortName))
					return interfaceElement;

			}

		}

		return null;
	}

}
