package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for objects that are merged first come first serve.
 * <p>
 * Objects in the same feature of the same parent match, so the destination instance is kept and
 * its paired merger only fills what is still unset there.
 *
 */
public class FirstComeFirstServeMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   
   public FirstComeFirstServeMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return object.eContainingFeature();
   }

}
