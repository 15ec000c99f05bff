package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for SenderReceiverToSignalGroupMapping objects.
 * <p>
 * The mapping pairs a data element instance with a system signal group, so both ends form the
 * key. The type mapping is no part of the key: its element mappings are matched on their own.
 *
 */
public class SR2SignalGroupMatcher extends SR2SignalMatcher {

   public SR2SignalGroupMatcher(IMerge merge) {
      super(merge, "SenderReceiverToSignalGroupMapping", "signalGroup");
   }

}
