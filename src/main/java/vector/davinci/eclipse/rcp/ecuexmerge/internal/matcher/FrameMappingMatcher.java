/*
 * Matches FrameMapping objects under the same merged parent by the qualified names of their source
 * and target frames. The class and both features are resolved by name from the merge's package
 * once, at construction, and are kept for every later key.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.CompositeHashKey;

/**
 * This is a matcher for FrameMapping objects.
 * <p>
 * A gateway route is identified by its source and target frame.
 *
 */
public class FrameMappingMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature sourceFrameFeature;
   private final EStructuralFeature targetFrameFeature;
   
   public FrameMappingMatcher(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("FrameMapping");
      sourceFrameFeature = clazz.getEStructuralFeature("sourceFrame");
      targetFrameFeature = clazz.getEStructuralFeature("targetFrame");
      assert sourceFrameFeature != null && targetFrameFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      // The source frame name is always placed first and the target frame name second. A mapping
      // from frame A to B therefore only meets another A-to-B mapping, and an unset end
      // contributes null to its position.
      return new CompositeHashKey(new Object[] {
            qualifiedName(object.eGet(sourceFrameFeature)),
            qualifiedName(object.eGet(targetFrameFeature))
         });
   }

}
