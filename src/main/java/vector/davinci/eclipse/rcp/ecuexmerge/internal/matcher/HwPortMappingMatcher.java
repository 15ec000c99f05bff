/*
 * Matches HWPortMapping objects under the same merged parent by the qualified name of their
 * communication connector. The class and feature are resolved by name from the merge's package
 * once, at construction.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for HWPortMapping objects.
 * <p>
 * Each communication connector is mapped to one hardware port.
 *
 */
public class HwPortMappingMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature communicationConnectorFeature;
   
   public HwPortMappingMatcher(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("HWPortMapping");
      communicationConnectorFeature = clazz.getEStructuralFeature("communicationConnector");
      assert communicationConnectorFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      // Two mappings of the same connector under one parent get the same key. A mapping with no
      // connector gives null, which is still a valid key.
      return qualifiedName(object.eGet(communicationConnectorFeature));
   }

}
