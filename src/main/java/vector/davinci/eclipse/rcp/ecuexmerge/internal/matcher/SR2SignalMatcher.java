package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.CompositeHashKey;

/**
 * This is a matcher for SenderReceiverToSignalMapping objects.
 * <p>
 * The mapping pairs a data element instance with a system signal, so both ends form the key.
 *
 */
public class SR2SignalMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature dataElementIRefFeature;
   private final EStructuralFeature signalFeature;
   private final EStructuralFeature[] iRefFeatures;
   
   public SR2SignalMatcher(IMerge merge) {
      this(merge, "SenderReceiverToSignalMapping", "signal");
   }

   /**
    * For mappings of the given class, whose other end is the given signal feature.
    */
   protected SR2SignalMatcher(IMerge merge, String className, String signalFeatureName) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier(className);
      dataElementIRefFeature = clazz.getEStructuralFeature("dataElement");
      signalFeature = clazz.getEStructuralFeature(signalFeatureName);
      iRefFeatures = getFeatures((EClass) dataElementIRefFeature.getEType(),
            "softwareComposition", "componentPrototypes", "portPrototype", "dataElement");
      assert signalFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return new CompositeHashKey(new Object[] {
            createReferenceKey((EObject) object.eGet(dataElementIRefFeature), iRefFeatures),
            qualifiedName(object.eGet(signalFeature))
         });
   }

}
