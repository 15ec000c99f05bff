package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.CompositeHashKey;

/**
 * This is a matcher for FlexRayTpChannel objects.
 * <p>
 * The pool PDUs belong to one channel. Their names are sorted, so the order in each file does not
 * matter. A channel without pool PDUs is identified by its flow control PDU.
 *
 */
public class FlexRayTPChannelMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature pduPoolsFeature;
   private final EStructuralFeature flowControlPduFeature;
   
   public FlexRayTPChannelMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      pduPoolsFeature = clazz.getEStructuralFeature("pduPools");
      flowControlPduFeature = clazz.getEStructuralFeature("flowControlPdu");
      assert pduPoolsFeature != null && flowControlPduFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      List<?> pduPools = (List<?>) object.eGet(pduPoolsFeature);
      if (pduPools.isEmpty()) {
         return qualifiedName(object.eGet(flowControlPduFeature));
      }
      String[] names = new String[pduPools.size()];
      for (int i = 0; i < names.length; i++) {
         names[i] = qualifiedName(pduPools.get(i));
      }
      Arrays.sort(names, Comparator.nullsFirst(Comparator.<String>naturalOrder()));
      return new CompositeHashKey(names);
   }

}
