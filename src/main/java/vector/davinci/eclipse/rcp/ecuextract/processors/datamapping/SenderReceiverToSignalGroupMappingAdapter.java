/*
 * Adapts a sender-receiver-to-signal-group mapping. Its "dataElement" feature holds an instance
 * reference (composition, component path, port and data element), and its "typeMapping" maps the
 * parts of a composite data type onto the group. Reading the port reference checks every part and
 * reports message 514 when one is missing. adjustMapping works on a copy: it points the copy at
 * the new port and swaps in the same-named data element from the new interface. When the data type
 * changes, it walks the record and array type mappings recursively and rebinds their elements.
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

public class SenderReceiverToSignalGroupMappingAdapter extends DataMappingAdapter<EObject> {

	/**
	 * Constructor.
	 * 
	 * @param dataMapping
	 *            the corresponding data mapping.
	 */
	public SenderReceiverToSignalGroupMappingAdapter(EObject dataMapping, AbstractProcessor processor) {

		super(dataMapping, processor);

	}

	@Override
	public EObject getPortInterfaceElement() {

		// Two-step read: first the instance reference, then the data element it targets.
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

		// If any part of the reference is missing, message 514 is reported with the reference's
		// URI and no partial reference is built.
		if (softwareComposition == null || componentPrototypes == null || portPrototype == null) {
			ApplicationOutput.addMessage(514, new Object[] { AutosarURIFactory.getURI(mappingDataElement) }, null,
					null);
			return null;
		}

		return new PortPrototypeIRef(softwareComposition, componentPrototypes, portPrototype);
	}

	@Override
	public Object getSignalElement() {

		// The signal side of this mapping is its "signalGroup" reference.
		return ModelManipulation.eGet(dataMapping, "signalGroup");
	}

	@Override
	public DataMappingAdapter<EObject> adjustMapping(PortPrototypeIRef portPrototypeIRef) {

		// The changes below go to a copy, and the returned adapter wraps that copy.
		EObject mapping = EcoreUtil.copy(dataMapping);

		EObject mappingDataElement = (EObject) ModelManipulation.eGet(mapping, "dataElement");

		ModelManipulation.eSet(mappingDataElement, "softwareComposition", portPrototypeIRef.softwareComposition);
		ModelManipulation.eSet(mappingDataElement, "portPrototype", portPrototypeIRef.portPrototype);
		ModelManipulation.eSet(mappingDataElement, "componentPrototypes", portPrototypeIRef.componentPrototypes);

		// The old data element is read before it is overwritten because it supplies both the short
		// name for the lookup and the old type for the comparison below.
		EObject dataElementPrototype = (EObject) ModelManipulation.eGet(mappingDataElement, "dataElement");
		EObject adjustedDataElementPrototype = getCompatibleDataElement(portPrototypeIRef.portPrototype,
				dataElementPrototype);

		ModelManipulation.eSet(mappingDataElement, "dataElement", adjustedDataElementPrototype);

		/*
		 * if the type of the new data element differs from the old one, adjust
		 * the composite type mapping to the new type
		 */
		EObject compositTypeMapping = (EObject) ModelManipulation.eGet(mapping, "typeMapping");
		EObject complexDataTypeAdjusted = (EObject) ModelManipulation.eGet(adjustedDataElementPrototype, "type");
		EObject complexDataType = (EObject) ModelManipulation.eGet(dataElementPrototype, "type");

		// The types are compared by URI. Only a changed type triggers rebinding. For example, if
		// the old element is typed by record A and the matched element by record B, the type
		// mapping is rebound to B; if both share one type, the type mapping is kept as it is.
		if (!AutosarURIFactory.getURI(complexDataType).equals(AutosarURIFactory.getURI(complexDataTypeAdjusted))) {

			adjustSenderRecCompositeTypeMapping(compositTypeMapping, complexDataTypeAdjusted);
		}

		return new SenderReceiverToSignalGroupMappingAdapter(mapping, processor);
	}

	/**
	 * Rebinds a composite type mapping to a new type, one nesting level per call. A record mapping
	 * is matched with a RecordType, and an array mapping with an ArrayType. Any other pairing, or
	 * a null argument, leaves the mapping unchanged.
	 */
	private void adjustSenderRecCompositeTypeMapping(EObject compositTypeMapping, EObject complexDataType) {

		if (compositTypeMapping == null || complexDataType == null)
			return;

		if ("SenderRecRecordTypeMapping".equals(compositTypeMapping.eClass().getName())
				&& "RecordType".equals(complexDataType.eClass().getName())) {

			EList<EObject> recordElementMappings = (EList<EObject>) ModelManipulation.eGet(compositTypeMapping,
					"recordElementMappings");

			// Each record element mapping is rebound to the element of the new record with the
			// same short name.
			for (final EObject recordElementMapping : recordElementMappings) {

				final EObject recordElement = (EObject) ModelManipulation.eGet(recordElementMapping, "recordElement");
				final EObject adjustedRecordElement = getAdjustedRecordElement(complexDataType, recordElement);

				// When no element of that name exists, the mapping keeps its old element and
				// message 515 is reported.
				if (adjustedRecordElement != null) {
					ModelManipulation.eSet(recordElementMapping, "recordElement", adjustedRecordElement);
				} else {
					// no compatible record element found
					ApplicationOutput.addMessage(515, null, null, null);
				}

				final EObject complexTypeMapping = (EObject) ModelManipulation.eGet(recordElementMapping,
						"complexTypeMapping");

				// A nested composite mapping is rebound to the type of the matched record element.
				if (complexTypeMapping != null) {
					final EObject complexType = (EObject) ModelManipulation.eGet(adjustedRecordElement, "type");
					adjustSenderRecCompositeTypeMapping(complexTypeMapping, complexType);
				}
			}

		} else if ("SenderRecArrayTypeMapping".equals(compositTypeMapping.eClass().getName())
				&& "ArrayType".equals(complexDataType.eClass().getName())) {

			// An ArrayType has a single element definition, so every indexed mapping is pointed at
			// it, whatever its index.
			final EObject adjustedArrayElement = (EObject) ModelManipulation.eGet(complexDataType, "element");

			@SuppressWarnings("unchecked")
			final EList<EObject> arrayElementMappings = (EList<EObject>) ModelManipulation.eGet(compositTypeMapping,
					"arrayElementMappings");

			/*
			 * array has a single element -> set the new array element of each
			 * array element mapping
			 */
			for (final EObject arrayElementMapping : arrayElementMappings) {

				final EObject indexedArrayElement = (EObject) ModelManipulation.eGet(arrayElementMapping,
						"indexedArrayElement");

				if (indexedArrayElement == null) { // should never happen!
					ApplicationOutput.addMessage(515, null, null, null);
				}

				ModelManipulation.eSet(indexedArrayElement, "arrayElement", adjustedArrayElement);

				final EObject complexTypeMapping = (EObject) ModelManipulation.eGet(arrayElementMapping,
						"complexTypeMapping");

				// Nested composite mappings under an array descend with the type of the new array
				// element.
				if (complexTypeMapping != null) {
					final EObject complexType = (EObject) ModelManipulation.eGet(adjustedArrayElement, "type");
					adjustSenderRecCompositeTypeMapping(complexTypeMapping, complexType);
				}
			}

		}

	}

	/**
	 * Searches the record's elements in order and returns the first one whose short name equals
	 * the old element's; returns null if none matches.
	 */
	private EObject getAdjustedRecordElement(EObject recordType, EObject oldRecordElement) {

		@SuppressWarnings("unchecked")
		EList<EObject> recordElements = (EList<EObject>) ModelManipulation.eGet(recordType, "elements");
		for (final EObject recordElement : recordElements) {
			String shortNameRecEl = (String) ModelManipulation.eGet(recordElement, "shortName");
			String oldshortNamedRecEl = (String) ModelManipulation.eGet(oldRecordElement, "shortName");
			if (shortNameRecEl.equals(oldshortNamedRecEl)) {
				return recordElement;
			}
		}
		return null;
	}

}
