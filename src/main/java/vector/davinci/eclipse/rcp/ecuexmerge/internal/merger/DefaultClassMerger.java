package vector.davinci.eclipse.rcp.ecuexmerge.internal.merger;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

import vector.davinci.eclipse.rcp.ecuexmerge.AbstractClassMerger;
import vector.davinci.eclipse.rcp.ecuexmerge.Merge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.MergerUtil;

/**
 * The default class merger. This class handles all cases for which no other
 * merger is registered, by merging all attributes and links.
 * 
 */
public class DefaultClassMerger extends AbstractClassMerger {


   public DefaultClassMerger(Merge merge) {
      super(merge);
   }

   @Override
   public EClass getTarget() {
      // This MUST return null!
      return null;
   }

   @Override
   public boolean merge(EClass context, EObject source, EObject destination) {
      if (!MergerUtil.canBeMerged(context, source, destination)) {
         return false;
      }

      // The default class merger delegates all features (attributes and references)
      // to the feature merger and the link merger.
      for (EAttribute att : context.getEAllAttributes()) {
         delegateFeatureMerge(att, source, destination);
      }
      
      // All references are delegated as well.
      for (EReference ref : context.getEAllReferences()) {
         delegateFeatureMerge(ref, source, destination);
      }

      return true;
   }
}
