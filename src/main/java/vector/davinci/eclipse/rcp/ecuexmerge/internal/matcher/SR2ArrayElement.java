package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for SenderRecArrayElementMapping objects.
 * <p>
 * All mappings of one array type mapping refer to the single array element, so only the index
 * tells them apart.
 *
 */
public class SR2ArrayElement extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature indexedArrayElementFeature;
   private final EStructuralFeature indexFeature;
   
   public SR2ArrayElement(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("SenderRecArrayElementMapping");
      indexedArrayElementFeature = clazz.getEStructuralFeature("indexedArrayElement");
      indexFeature = ((EClass) indexedArrayElementFeature.getEType()).getEStructuralFeature("index");
      assert indexFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      EObject indexedArrayElement = (EObject) object.eGet(indexedArrayElementFeature);
      if (indexedArrayElement == null) {
         return null;
      }
      return indexedArrayElement.eGet(indexFeature);
   }

}
