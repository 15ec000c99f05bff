/*
 * Chooses the adapter subclass for a data mapping by the simple name of its EClass, covering three
 * mapping kinds. A null mapping or any other kind yields null, so callers must check the result
 * before use.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors.datamapping;

import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.processors.AbstractProcessor;

public class DataMappingAdapterFactory {

	public static DataMappingAdapter<?> createDataMappingAdapter(EObject dataMapping, AbstractProcessor processor) {

		if (dataMapping == null) {
			return null;
		}

		if ("SenderReceiverToSignalMapping".equals(dataMapping.eClass().getName())) {
			return new SenderReceiverToSignalMappingAdapter(dataMapping, processor);
		} else if ("SenderReceiverToSignalGroupMapping".equals(dataMapping.eClass().getName())) {
			return new SenderReceiverToSignalGroupMappingAdapter(dataMapping, processor);
		} else if ("ClientServerToSignalGroupMapping".equals(dataMapping.eClass().getName())) {
			return new ClientServerToSignalGroupMappingAdapter(dataMapping, processor);
		} else {
			return null;
		}
	}
}
