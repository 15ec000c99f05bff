package vector.davinci.eclipse.rcp.ecuexmerge.internal.merger;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

import vector.davinci.eclipse.rcp.ecuexmerge.AbstractClassMerger;
import vector.davinci.eclipse.rcp.ecuexmerge.Merge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.MergerUtil;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * The first come first serve merger. This class handles all
 * cases for which we avoid to overwrite first merged values.
 *
 */
public class FirstComeFirstServeMerger extends AbstractClassMerger {

   private final EClass clazz;
   
   public FirstComeFirstServeMerger(Merge merge, EClass clazz) {
      super(merge);
      this.clazz = clazz;
      assert this.clazz != null;
   }

   @Override
   public EClass getTarget() {
      return clazz;
   }

   @Override
   public boolean merge(EClass context, EObject source, EObject destination) {
      if (!MergerUtil.canBeMerged(context, source, destination)) {
         return false;
      }
      
      // A feature of the destination element is only merged,
      // if it is still unset there.
      boolean unmergedFeatures = false;

      // Only the attributes still unset in the destination are delegated
      // to the feature merger.
      for (EAttribute att : context.getEAllAttributes()) {
         // A feature holding its default value counts as unset under eIsSet and may still be
         // filled from the source.
         if (!destination.eIsSet(att)) {
            delegateFeatureMerge(att, source, destination);
         } else {
            unmergedFeatures = true;
         }
      }

      // For all references we visit the link processing (2nd pass):
      for (EReference ref : context.getEAllReferences()) {
         if (!destination.eIsSet(ref)) {
            delegateFeatureMerge(ref, source, destination);
         } else {
            unmergedFeatures = true;
         }
      }

      if (unmergedFeatures) {
         // Report that the destination kept some of its first merged values
         ApplicationOutput.addMessage(270, new Object[]{ context.getName() }, 
               new Object[]{ AutosarURIFactory.getAbsoluteQualifiedName(source), AutosarURIFactory.getAbsoluteQualifiedName(destination) }, null);
      }

      return true;
   }
}
