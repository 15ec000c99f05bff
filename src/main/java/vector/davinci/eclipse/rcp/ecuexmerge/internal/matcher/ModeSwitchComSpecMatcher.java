/*
 * Matches ModeSwitchComSpec objects under the same merged port by the qualified name of their
 * modeGroup reference. The class and feature come from the merge's package by name, resolved once,
 * at construction.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for ModeSwitchComSpec objects.
 * <p>
 * A port holds one ComSpec per mode declaration group prototype.
 *
 */
public class ModeSwitchComSpecMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature modeGroupFeature;
   
   public ModeSwitchComSpecMatcher(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("ModeSwitchComSpec");
      modeGroupFeature = clazz.getEStructuralFeature("modeGroup");
      assert modeGroupFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      // The name is used because the source and destination mode groups are different objects.
      // ComSpecs without a mode group under one port share the null key.
      return qualifiedName(object.eGet(modeGroupFeature));
   }

}
