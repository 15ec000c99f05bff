/*
 * Adapts a ClientServerToSignalGroupMapping to the DataMappingAdapter view. It reads the mapped
 * operation, the port's instance reference and the request signal group through named features.
 * adjustMapping builds a retargeted copy: it points the copy's mappedOperation at a given port
 * instance reference and a compatible operation. When the operation keeps its URI, it also relinks
 * the primitive and composite argument mappings to the same-named arguments of that operation,
 * recursing through nested record and array mappings. Missing references are reported through
 * ApplicationOutput with codes 514 and 515, and the affected step is skipped.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors.datamapping;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

import vector.davinci.eclipse.rcp.ecuextract.processors.AbstractProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.irefs.PortPrototypeIRef;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * Mapper adapter for ClientServerToSignalGroupMapping objects
 * 
 */
public class ClientServerToSignalGroupMappingAdapter extends DataMappingAdapter<EObject> {

	public ClientServerToSignalGroupMappingAdapter(EObject dataMapping, AbstractProcessor processor) {
		super(dataMapping, processor);
	}

	@Override
	public EObject getPortInterfaceElement() {
		// Path in model: mappedOperation.operation
		EObject mappedOperation = (EObject) ModelManipulation.eGet(dataMapping, "mappedOperation");
		return (EObject) ModelManipulation.eGet(mappedOperation, "operation");
	}

	/**
	 * Returns null in two cases, so callers must handle it. If mappedOperation is missing, message
	 * 514 is reported with the mapping's URI. If the composition, the prototype list or the port
	 * is missing, message 514 is reported with the mapped operation's URI instead.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public PortPrototypeIRef getPortPrototypeIRef() {
		// Path in model: mappedOperation.{compositionPrototype, componentPrototypes,
		// 						portPrototype}
		EObject mappedOperation = (EObject) ModelManipulation.eGet(dataMapping, "mappedOperation");
		
		if (mappedOperation == null) {
			ApplicationOutput.addMessage(514, new Object[] { AutosarURIFactory.getURI(dataMapping) }, null, null);
			return null;
		}
		
		EObject softwareComposition = (EObject) ModelManipulation.eGet(mappedOperation, "compositionPrototype");
		EList<EObject> componentPrototypes = (EList<EObject>) ModelManipulation.eGet(mappedOperation, "componentPrototypes");
		EObject portPrototype = (EObject) ModelManipulation.eGet(mappedOperation, "portPrototype");
		if ((softwareComposition == null) || (componentPrototypes == null) || (portPrototype == null)) {
			ApplicationOutput.addMessage(514, new Object[] { AutosarURIFactory.getURI(mappedOperation) }, null, null);
			return null;
		}
		
		return new PortPrototypeIRef(softwareComposition, componentPrototypes, portPrototype);
	}
	
	@Override
	public Object getSignalElement() {
		// Path in model: requestGroup
		return ModelManipulation.eGet(dataMapping, "requestGroup");
	}
	
	/**
	 * Works on an EcoreUtil deep copy, so the original mapping stays untouched. Only the copy's
	 * mappedOperation is retargeted to the given composition, component prototypes and port.
	 */
	@Override
	public DataMappingAdapter<EObject> adjustMapping(PortPrototypeIRef portPrototypeIRef) {
		EObject adjustedMapping = EcoreUtil.copy(dataMapping);					
		EObject mappedOperation = (EObject) ModelManipulation.eGet(adjustedMapping, "mappedOperation");
		ModelManipulation.eSet(mappedOperation, "compositionPrototype", portPrototypeIRef.softwareComposition);
		ModelManipulation.eSet(mappedOperation, "portPrototype", portPrototypeIRef.portPrototype);
		ModelManipulation.eSet(mappedOperation, "componentPrototypes", portPrototypeIRef.componentPrototypes);
				
		// adjust reference to operation
		EObject operationPrototype = (EObject) ModelManipulation.eGet(mappedOperation, "operation");
		// The copied old operation serves as the key for getCompatibleDataElement, which picks the
		// operation to use on the new port.
		EObject adjustedOperationPrototype = getCompatibleDataElement(portPrototypeIRef.portPrototype, operationPrototype);
		ModelManipulation.eSet(mappedOperation, "operation", adjustedOperationPrototype);
		
		// adjust argumentMappings if they're not replaced by another element 
		// --> no new mapping has to be developed
		URI operationPrototypeURI = AutosarURIFactory.getURI(operationPrototype);
		// if operationPrototypeURI != adjustedOperationPrototypeURI -> new mappings must be developed
		if (operationPrototypeURI == null
				|| operationPrototypeURI.equals(AutosarURIFactory.getURI(adjustedOperationPrototype))) {		
			// Both passes match arguments by shortName against the arguments list of the chosen
			// operation.
			adjustClientServerCompositeTypeMappings(adjustedMapping, adjustedOperationPrototype);
			adjustPrimitiveTypeMappings(adjustedMapping, adjustedOperationPrototype);
		}
				
		// The copy is wrapped in a new adapter bound to the same processor. This method does not
		// add the copy to any resource.
		return new ClientServerToSignalGroupMappingAdapter(adjustedMapping, processor);
	}

	
	/**
	 * Sets the references of the primitive type mappings of
	 * ClientServerToSignalGroupMapping
	 * @param clientSeverToSignalGroupMapping to be adjusted
	 * @param adjustedOperationPrototype "new" OperationPrototype 
	 */
	@SuppressWarnings("unchecked")
	private void adjustPrimitiveTypeMappings(EObject clientSeverToSignalGroupMapping,
			EObject adjustedOperationPrototype) {			
		EList<EObject> primitiveTypeMappings = 
				(EList<EObject>) ModelManipulation.eGet(clientSeverToSignalGroupMapping, "primitiveTypeMappings");
		// Each primitive mapping is handled on its own; when one fails, it reports 515 and the
		// loop moves on to the next.
		for (EObject primitiveTypeMapping : primitiveTypeMappings) {
			adjustPrimitiveTypeMapping(primitiveTypeMapping, adjustedOperationPrototype);
		}
	}

	
	/**
	 * Sets the references of one primitive type mapping of
	 * ClientServerToSignalGroupMapping
	 * @param clientServerPrimitiveTypeMapping to be adjusted
	 * @param adjustedOperationPrototype "new" OperationPrototype 
	 */
	@SuppressWarnings("unchecked")
	private void adjustPrimitiveTypeMapping(EObject clientServerPrimitiveTypeMapping,
			EObject adjustedOperationPrototype) {
		EObject argumentPrototype = 
				(EObject) ModelManipulation.eGet(clientServerPrimitiveTypeMapping, "argument");
		// An argument without a shortName cannot be matched, so 515 is reported and the old
		// reference stays.
		String shortNameArgumentPrototype = (String) ModelManipulation.eGet(argumentPrototype, "shortName");
		if (shortNameArgumentPrototype == null) {
			ApplicationOutput.addMessage(515, null, null, null);
			return;
		}
		EList<EObject> argumentPrototypesAdjustedOperation = 
				(EList<EObject>) ModelManipulation.eGet(adjustedOperationPrototype, "arguments");
		// The first argument of the new operation with an equal shortName is used, and the search
		// stops there. If none matches, the reference stays unchanged and no message is reported.
		// For example, an old argument named speed relinks to the new operation's speed argument.
		for(EObject ap : argumentPrototypesAdjustedOperation) {
			String shortNameAp = (String) ModelManipulation.eGet(ap, "shortName");
			if(shortNameArgumentPrototype.equals(shortNameAp)) {
				ModelManipulation.eSet(clientServerPrimitiveTypeMapping, "argument", ap);
				break;
			}
		}
	}

	
	/**
	 * Sets the references of the composite type mappings of
	 * ClientServerToSignalGroupMapping
	 * @param clientServerToSignalGroupMapping to be adjusted
	 * @param adjustedOperationPrototype "new" OperationPrototype 
	 */
	@SuppressWarnings("unchecked")
	private void adjustClientServerCompositeTypeMappings(EObject clientServerToSignalGroupMapping,
			EObject adjustedOperationPrototype) {
		EList<EObject> clientServerCompositeTypeMappings = 
				(EList<EObject>) ModelManipulation.eGet(clientServerToSignalGroupMapping, "compositeTypeMappings");
		
		// Only the top-level composite mappings are listed here; nested ones are reached by
		// recursion inside adjustClientServerCompositeTypeMapping.
		for (EObject compositeTypeMapping : clientServerCompositeTypeMappings) {
			adjustClientServerCompositeTypeMapping(compositeTypeMapping, adjustedOperationPrototype);			
		}		
	}

	
	/**
	 * Sets the references of one composite type mapping of
	 * ClientServerToSignalGroupMapping
	 * @param compositTypeMapping to be adjusted
	 * @param adjustedOperationPrototype "new" OperationPrototype 
	 */
	@SuppressWarnings("unchecked")
	private void adjustClientServerCompositeTypeMapping(EObject compositTypeMapping,
			EObject adjustedOperationPrototype) {
		// Each failed lookup below reports 515 and returns, which leaves this mapping and all of
		// its nested mappings unadjusted.
		EObject argumentPrototypeMapping = (EObject) ModelManipulation.eGet(compositTypeMapping, "argument");
		if (argumentPrototypeMapping == null) {
			ApplicationOutput.addMessage(515, null, null, null);
			return;			
		}
		
		String shortNameArgumentPrototypeMapping = (String) ModelManipulation.eGet(argumentPrototypeMapping, "shortName");
		if (shortNameArgumentPrototypeMapping == null) {
			ApplicationOutput.addMessage(515, null, null, null);
			return;
		}
		
		EList<EObject> argumentPrototypesAdjustedOperation = 
				(EList<EObject>) ModelManipulation.eGet(adjustedOperationPrototype, "arguments");
		
		EObject argumentPrototype = null;
		
		// This loop does not stop at a match, so if several arguments share the shortName, the
		// last one is used.
		for(EObject ap : argumentPrototypesAdjustedOperation) {
			String shortNameArgumentPrototypeAdjustedOperation = (String) ModelManipulation.eGet(ap, "shortName");
			if (shortNameArgumentPrototypeMapping.equals(shortNameArgumentPrototypeAdjustedOperation)) {
				argumentPrototype = ap;
			}
		}
		
		if (argumentPrototype == null) {
			ApplicationOutput.addMessage(515, null, null, null);
			return;
		}
		
		// The argument's type selects the branch. The mapping's metaclass name and the type's
		// metaclass name must pair as ClientServerRecordTypeMapping with RecordType, or
		// ClientServerArrayTypeMapping with ArrayType. Any other pairing falls through with no
		// change and no message.
		EObject complexDataType = (EObject) ModelManipulation.eGet(argumentPrototype, "type");
		if (complexDataType == null) {
			ApplicationOutput.addMessage(515, null, null, null);
			return;
		}
		
		if(compositTypeMapping.eClass().getName().equals("ClientServerRecordTypeMapping") 
				&& complexDataType.eClass().getName().equals("RecordType")) {
			// setting reference of recordElement
			// if no adjusted recordElement is found, a message is reported
			EList<EObject> recordElementMappings = (EList<EObject>) ModelManipulation.eGet(compositTypeMapping, "recordElementMappings");
			for(EObject recordElementMapping : recordElementMappings) {
				EObject recordElement = (EObject) ModelManipulation.eGet(recordElementMapping, "recordElement");
				EObject adjustedRecordElement = getAdjustedRecordElement(complexDataType, recordElement);
				if (adjustedRecordElement != null) {
					ModelManipulation.eSet(recordElementMapping, "recordElement", adjustedRecordElement);
				} else { 
					ApplicationOutput.addMessage(515, null, null, null);
				}
				// get and adjust subCompositeTypeMappings
				EObject complexTypeMapping = (EObject) ModelManipulation.eGet(recordElementMapping, "complexTypeMapping");
				if (complexTypeMapping != null) {
					adjustClientServerCompositeTypeMapping(complexTypeMapping, adjustedOperationPrototype);						
				}
			}
			return;
		}
		if(compositTypeMapping.eClass().getName().equals("ClientServerArrayTypeMapping") 
				&& complexDataType.eClass().getName().equals("ArrayType")) {
			// Every array element mapping is pointed at the single element of the new ArrayType,
			// whatever its index.
			EObject adjustedArrayElement = (EObject) ModelManipulation.eGet(complexDataType, "element");				
			// setting reference of arrayElement
			EList<EObject> arrayElementMappings = 
					(EList<EObject>) ModelManipulation.eGet(compositTypeMapping, "arrayElementMappings");
			for(EObject arrayElementMapping : arrayElementMappings) {
				EObject indexedArrayElement = (EObject) ModelManipulation.eGet(arrayElementMapping, "indexedArrayElement");
				if(indexedArrayElement == null) {
					ApplicationOutput.addMessage(515, null, null, null);
				}
				ModelManipulation.eSet(indexedArrayElement, "arrayElement", adjustedArrayElement);
				// adjust subCompositeTypeMappings
				EObject complexTypeMapping = (EObject) ModelManipulation.eGet(arrayElementMapping, "complexTypeMapping");
				if (complexTypeMapping != null) {
					EObject complexType = (EObject) ModelManipulation.eGet(adjustedArrayElement, "type");
					adjustClientServerCompositeTypeMapping(complexTypeMapping, complexType);
				}
			}
			return;
		}
	}
	
	
	/**
	 * Gets the adjusted RecordElement (which belongs to the adjusted RecordType).
	 * An adjusted RecordElement is one RecordElement which is in some way different
	 * than the one to compare it with, but which represents it.
	 * @param recordType which has adjusted RecordElements
	 * @param oldRecordElement to be compared with
	 * @return the "new" representing RecordElement, or null if none matches
	 */
	@SuppressWarnings("unchecked")
	private EObject getAdjustedRecordElement(EObject recordType, EObject oldRecordElement) {
		// Matching is by shortName alone. The first element of the new record type whose name
		// equals the old element's is returned, even if its type differs. The caller reports 515
		// when null comes back.
		EList<EObject> recordElements = (EList<EObject>) ModelManipulation.eGet(recordType, "elements");
		for (EObject recordElement : recordElements) {
			String shortNameRecEl = (String) ModelManipulation.eGet(recordElement, "shortName");
			String oldshortNamedRecEl = (String) ModelManipulation.eGet(oldRecordElement, "shortName");			
			if(shortNameRecEl.equals(oldshortNamedRecEl)) {
				return recordElement;
			}
		}
		return null;
	}
}
