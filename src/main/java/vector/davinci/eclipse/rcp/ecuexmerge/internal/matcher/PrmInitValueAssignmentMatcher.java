package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for parameter ComSpecs and local parameter init value assignments.
 * <p>
 * Each of them gives the init value of one parameter. The EClass is passed in so one instance
 * serves each type.
 *
 */
public class PrmInitValueAssignmentMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature parameterFeature;
   
   public PrmInitValueAssignmentMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      parameterFeature = clazz.getEStructuralFeature("parameter");
      assert parameterFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return qualifiedName(object.eGet(parameterFeature));
   }

}
