/*
 * Matches SenderRecRecordElementMapping objects under the same merged record type mapping by the
 * qualified name of their record element. The class and feature are resolved by name from the
 * merge's package once, at construction.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;

/**
 * This is a matcher for SenderRecRecordElementMapping objects.
 * <p>
 * A record type mapping holds one mapping per record element.
 *
 */
public class SR2RecordElement extends AbstractHierarchicalHashMatcher {

   private final EClass clazz;
   private final EStructuralFeature recordElementFeature;
   
   public SR2RecordElement(IMerge merge) {
      super(merge);
      clazz = (EClass) merge.getEPackage().getEClassifier("SenderRecRecordElementMapping");
      recordElementFeature = clazz.getEStructuralFeature("recordElement");
      assert recordElementFeature != null;
   }
   
   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   protected Object createLocalKey(EObject object) {
      // A source mapping is merged into the destination mapping of the same record element and is
      // included otherwise. Mappings with no element under one parent share the null key.
      return qualifiedName(object.eGet(recordElementFeature));
   }

}
