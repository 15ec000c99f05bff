/*
 * Computes the identifying key of Sdg elements for matching. The constructor looks up the Sdg
 * class, its gid and sdgCaption features, and the shortName feature of the caption's type.
 * createLocalKey prefers the gid and falls back to the caption's short name.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for SpecialDataGroup.
 * <p>
 * No support of Text elements!!!
 *
 */
public class SpecialDataGroupMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature gidFeature;
   private final EStructuralFeature captionFeature;
   private final EStructuralFeature shortNameFeature;
   
   public SpecialDataGroupMatcher(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("Sdg");
      gidFeature = clazz.getEStructuralFeature("gid");
      captionFeature = clazz.getEStructuralFeature("sdgCaption");
      // The caption's declared type must be an EClass, because shortName is looked up on it rather
      // than on Sdg.
      shortNameFeature = ((EClass)captionFeature.getEType()).getEStructuralFeature("shortName");
      assert clazz != null && gidFeature != null && captionFeature != null && shortNameFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      // Stays empty when neither a gid nor a caption short name is set, so all such groups get the
      // same key.
      String id = "";
      if (object.eIsSet(gidFeature)) {
         id = (String) object.eGet(gidFeature);
      } else if (object.eIsSet(captionFeature)) {
         EObject caption = (EObject) object.eGet(captionFeature);
         if (caption.eIsSet(shortNameFeature)) {
            id = (String) caption.eGet(shortNameFeature);
         }
      }
      return id;
   }

}
