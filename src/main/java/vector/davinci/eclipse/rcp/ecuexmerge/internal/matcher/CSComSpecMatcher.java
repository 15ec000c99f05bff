package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for client and server ComSpecs.
 * <p>
 * A port holds one ComSpec per operation, so the operation identifies it. The EClass is passed in
 * so one instance serves each ComSpec type.
 *
 */
public class CSComSpecMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature operationFeature;
   
   public CSComSpecMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      operationFeature = clazz.getEStructuralFeature("operation");
      assert operationFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return qualifiedName(object.eGet(operationFeature));
   }

}
