package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for LinTpChannel objects.
 * <p>
 * The data and flow control PDUs are shared by all LIN TP channels, the N-SDU is not.
 *
 */
public class LinTPChannelMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature linTpNsduFeature;
   
   public LinTPChannelMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      linTpNsduFeature = clazz.getEStructuralFeature("linTpNsdu");
      assert linTpNsduFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return qualifiedName(object.eGet(linTpNsduFeature));
   }

}
