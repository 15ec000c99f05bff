package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.CompositeHashKey;

/**
 * This is a matcher for RelativelyScheduledTiming objects.
 * <p>
 * A timing is the slot of a frame in a schedule table: the table and the position in it.
 *
 */
public class RelativelyScheduledTimingMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature scheduleTableFeature;
   private final EStructuralFeature positionInTableFeature;
   
   public RelativelyScheduledTimingMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      scheduleTableFeature = clazz.getEStructuralFeature("scheduleTable");
      positionInTableFeature = clazz.getEStructuralFeature("positionInTable");
      assert scheduleTableFeature != null && positionInTableFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return new CompositeHashKey(new Object[] {
            qualifiedName(object.eGet(scheduleTableFeature)),
            object.eGet(positionInTableFeature)
         });
   }

}
