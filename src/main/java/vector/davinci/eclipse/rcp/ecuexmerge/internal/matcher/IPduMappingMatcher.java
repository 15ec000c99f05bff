package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.CompositeHashKey;

/**
 * This is a matcher for IPduMapping objects.
 * <p>
 * A gateway route is identified by its source and target IPdu. Each end is an intermediate object
 * that holds the IPdu under the same feature name.
 *
 */
public class IPduMappingMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature sourceFeature;
   private final EStructuralFeature targetFeature;
   private final EStructuralFeature sourceIPduRefFeature;
   private final EStructuralFeature targetIPduRefFeature;
   
   public IPduMappingMatcher(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("IPduMapping");
      sourceFeature = clazz.getEStructuralFeature("sourceIPdu");
      targetFeature = clazz.getEStructuralFeature("targetIPdu");
      sourceIPduRefFeature = ((EClass) sourceFeature.getEType()).getEStructuralFeature("sourceIPdu");
      targetIPduRefFeature = ((EClass) targetFeature.getEType()).getEStructuralFeature("targetIPdu");
      assert sourceIPduRefFeature != null && targetIPduRefFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return new CompositeHashKey(new Object[] {
            createReferenceKey((EObject) object.eGet(sourceFeature), sourceIPduRefFeature),
            createReferenceKey((EObject) object.eGet(targetFeature), targetIPduRefFeature)
         });
   }

}
