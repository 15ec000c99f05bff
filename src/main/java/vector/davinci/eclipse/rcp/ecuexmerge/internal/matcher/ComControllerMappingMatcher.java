/*
 * Pairs CommunicationControllerMapping objects of the merge sources with destinations under the
 * same merged parent, keyed by the qualified name of the mapped communication controller. The
 * class and feature are looked up by name in the merge's package once, at construction.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for CommunicationControllerMapping objects.
 * <p>
 * Each communication controller is mapped once.
 *
 */
public class ComControllerMappingMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature communicationControllerFeature;
   
   public ComControllerMappingMatcher(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("CommunicationControllerMapping");
      communicationControllerFeature = clazz.getEStructuralFeature("communicationController");
      assert communicationControllerFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      // A source is merged into the destination whose controller has the same absolute qualified
      // name under the merged parent. An unset controller gives null, so such mappings under one
      // parent share a key and are reported as indistinguishable.
      return qualifiedName(object.eGet(communicationControllerFeature));
   }

}
