package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for Identifiable objects by their shortName under the same merged parent.
 *
 */
public class HierarchicalShortNameMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass identifiableClass;
   private final EStructuralFeature shortNameFeature;
   
   /**
    * The class given must contain the shortName feature.
    */
   public HierarchicalShortNameMatcher(IMerge merge, EClass identifiableClass) {
      super(merge);
      this.identifiableClass = identifiableClass;
      shortNameFeature = identifiableClass.getEStructuralFeature("shortName");
      assert shortNameFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return identifiableClass;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return object.eGet(shortNameFeature);
   }

}
