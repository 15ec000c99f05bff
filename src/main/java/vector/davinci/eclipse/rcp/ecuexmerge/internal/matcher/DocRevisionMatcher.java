/*
 * Matches DocRevision objects under the same merged parent by their revisionLabel value. A source
 * revision is merged into the destination revision with an equal label and is included otherwise;
 * the EClass comes from the caller.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for DocRevision objects.
 * <p>
 * Admin data holds one revision per revision label.
 *
 */
public class DocRevisionMatcher extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature revisionLabelFeature;
   
   public DocRevisionMatcher(IMerge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      revisionLabelFeature = clazz.getEStructuralFeature("revisionLabel");
      assert revisionLabelFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      // The label value itself is the key and is compared with equals. Revisions with no label
      // under one parent share the null key and are reported as indistinguishable.
      return object.eGet(revisionLabelFeature);
   }

}
