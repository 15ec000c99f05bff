/*
 * Computes the identifying key of Sd elements for matching. The constructor looks up the Sd class
 * with its gid and mixed features. createLocalKey takes the gid when it is set, and otherwise the
 * value of the first entry in the mixed content.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.BasicFeatureMap;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for SpecialData.
 * <p>
 * No support of Text elements!!!
 *
 */
public class SpecialDataMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature gidFeature;
   private final EStructuralFeature mixedFeature;
   
   public SpecialDataMatcher(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("Sd");
      gidFeature = clazz.getEStructuralFeature("gid");
      mixedFeature = clazz.getEStructuralFeature("mixed");
      assert clazz != null && gidFeature != null && mixedFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      String id = "";
      if (object.eIsSet(gidFeature)) {
         id = (String) object.eGet(gidFeature);
      } else if (object.eIsSet(mixedFeature)) {
         BasicFeatureMap bfm = (BasicFeatureMap) object.eGet(mixedFeature);
         // Expects the mixed content to hold at least one entry whose value is a String, and only
         // that first entry forms the key.
         id = (String) bfm.get(0).getValue();
      }
      return id;
   }

}
