/*
 * Identifies SignalMapping elements by the pair of signals they connect, so that a mapping in one
 * model can be paired with its counterpart in another. The constructor looks up the SignalMapping
 * class and its two reference features once from the merge's package. getTarget exposes that
 * class, and createLocalKey reads both references on each object and wraps their absolute
 * qualified names in one composite key.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.CompositeHashKey;

/**
 * This is a matcher for SignalMapping objects.
 *
 */
public class SignalMappingMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature sourceSignalRefFeature;
   private final EStructuralFeature targetSignalRefFeature;
   
   public SignalMappingMatcher(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("SignalMapping");
      sourceSignalRefFeature = clazz.getEStructuralFeature("sourceSignal");
      targetSignalRefFeature = clazz.getEStructuralFeature("targetSignal");
      // Only the two features are checked here, and only when assertions are enabled.
      assert sourceSignalRefFeature != null && targetSignalRefFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      // Key is built from the qualified names of source and target signal
      return new CompositeHashKey(new Object[]{
            AutosarURIFactory.getAbsoluteQualifiedName(object.eGet(sourceSignalRefFeature)),
            AutosarURIFactory.getAbsoluteQualifiedName(object.eGet(targetSignalRefFeature))
         });
   }

}
