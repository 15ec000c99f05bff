/*
 * Matches DynamicPartAlternative objects under the same merged parent by the qualified name of
 * their iPdu reference. The EClass comes from the caller, and the feature is resolved from it
 * once, at construction.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for DynamicPartAlternative objects.
 * <p>
 * Each alternative carries its own I-PDU.
 *
 */
public class DynamicPartAlternativeMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature iPduFeature;
   
   public DynamicPartAlternativeMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      iPduFeature = clazz.getEStructuralFeature("iPdu");
      assert iPduFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      // Alternatives with no I-PDU give a null key part, so several of them under one parent
      // collide.
      return qualifiedName(object.eGet(iPduFeature));
   }

}
