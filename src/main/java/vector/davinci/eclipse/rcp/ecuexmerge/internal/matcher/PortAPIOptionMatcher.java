/*
 * Matches PortAPIOption objects under the same merged internal behavior by the qualified name of
 * the port they refer to. The class and feature are resolved by name from the merge's package at
 * construction.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for PortAPIOption objects.
 * <p>
 * An internal behavior holds one option per port.
 *
 */
public class PortAPIOptionMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature portFeature;
   
   public PortAPIOptionMatcher(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("PortAPIOption");
      portFeature = clazz.getEStructuralFeature("port");
      assert portFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      // Options whose port has an equal qualified name are merged. Options with no port under one
      // behavior share a null key and are reported as indistinguishable.
      return qualifiedName(object.eGet(portFeature));
   }

}
