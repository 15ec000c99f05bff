package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for ServerCallPointOperation objects.
 * <p>
 * The operation instance reference of a server call point is identified by the R-port and the
 * operation.
 *
 */
public class ServerCallPointOperationIRefMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature portFeature;
   private final EStructuralFeature operationFeature;
   
   public ServerCallPointOperationIRefMatcher(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("ServerCallPointOperation");
      portFeature = clazz.getEStructuralFeature("rPortPrototype");
      operationFeature = clazz.getEStructuralFeature("operationPrototype");
      assert portFeature != null && operationFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      return createReferenceKey(object, portFeature, operationFeature);
   }

}
