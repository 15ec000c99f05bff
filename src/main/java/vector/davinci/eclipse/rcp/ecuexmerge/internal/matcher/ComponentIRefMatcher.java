package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for the component instance references of SW component mappings.
 * <p>
 * The instance reference is the identity: composition, prototype path in its order and target
 * prototype. The EClass is passed in so one instance serves each mapping component type.
 *
 */
public class ComponentIRefMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature[] iRefFeatures;
   
   public ComponentIRefMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      iRefFeatures = getFeatures(clazz, "softwareComposition", "componentPrototypes", "targetComponentPrototype");
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return createReferenceKey(object, iRefFeatures);
   }

}
