package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for SegmentPosition objects.
 * <p>
 * The start position of a segment is unique within its part.
 *
 */
public class SegmentPositionMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature segmentPositionFeature;
   
   public SegmentPositionMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      segmentPositionFeature = clazz.getEStructuralFeature("segmentPosition");
      assert segmentPositionFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return object.eGet(segmentPositionFeature);
   }

}
