package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for sender and receiver ComSpecs, queued or not.
 * <p>
 * A port holds one ComSpec per data element, so the data element identifies it. The EClass is
 * passed in so one instance serves each ComSpec type.
 *
 */
public class SRComSpecMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature dataElementFeature;
   
   public SRComSpecMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      dataElementFeature = clazz.getEStructuralFeature("dataElement");
      assert dataElementFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return qualifiedName(object.eGet(dataElementFeature));
   }

}
