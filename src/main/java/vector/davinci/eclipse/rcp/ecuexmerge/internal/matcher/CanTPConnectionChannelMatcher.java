package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for CanTpConnectionChannel objects.
 * <p>
 * Each channel carries its own N-SDU. Source and targets are not unique and differ between
 * releases, so they are not part of the key.
 *
 */
public class CanTPConnectionChannelMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature tpSduFeature;
   
   public CanTPConnectionChannelMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      tpSduFeature = clazz.getEStructuralFeature("tpSdu");
      assert tpSduFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return qualifiedName(object.eGet(tpSduFeature));
   }

}
