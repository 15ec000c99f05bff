/*
 * Keys TransmissionModeCondition elements by the signal they refer to. The caller supplies the
 * EClass, and the signalInIPdu feature is looked up on it, so any class passed in needs that
 * feature.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for TransmissionModeCondition objects.
 * <p>
 * Both types (false and true) are handled by this single matcher.
 *
 */
public class TransmissionModeConditionMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature signalInIPduFeature;
   
   public TransmissionModeConditionMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      signalInIPduFeature = clazz.getEStructuralFeature("signalInIPdu");
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      // Two conditions that refer to the same signal get equal qualified names and therefore equal
      // keys.
      return AutosarURIFactory.getAbsoluteQualifiedName(object.eGet(signalInIPduFeature));
   }

}
