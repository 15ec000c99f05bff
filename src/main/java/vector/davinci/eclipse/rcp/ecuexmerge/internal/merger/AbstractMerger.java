package vector.davinci.eclipse.rcp.ecuexmerge.internal.merger;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.Merge;

/**
 * This is the parent class for classes handling merging of features and objects.
 * 
 */
public abstract class AbstractMerger <T extends EObject> {
   /**
    * Typed as Merge rather than IMerge because register4Merge is called on it. Subclasses only see
    * the IMerge view through getMerge.
    */
   private final Merge currentMerge;

   /**
    * Merge this merger.
    * 
    * @param context - The EClass to merge the source and the destination object.
    * @param source - The source object to be merged.
    * @param destination - The matching destination object for the source.
    * @return Returns true, if the merger succeeded.
    */
   public abstract boolean merge(T context, EObject source, EObject destination);

   /**
    * Return the target specifier for which this merger is called.
    * 
    * @return Returns the EClass or the EStructuralFeature to which this merger is a handler.
    */
   public abstract T getTarget();
   
   /**
    * Constructor for an abstract merger.
    * 
    * @param merge - The Merge class, which delegates the current matching.
    */
   protected AbstractMerger(Merge merge) {
      // A merger needs its merge. The assert checks this only when assertions are enabled.
      currentMerge = merge;
      assert currentMerge != null;
   }
   
   /**
    * Delegate this feature and it's source and destination objects to the current merge class.
    * 
    * @param feature - The feature, to be merged.
    * @param source - The source object.
    * @param destination - The destination object.
    */
   protected void delegateFeatureMerge(EStructuralFeature feature, EObject source, EObject destination) {
      // The feature is not merged here. It is registered with the owning merge together with both
      // objects.
      currentMerge.register4Merge(feature, source, destination);
   }
   
   /**
    * Returns the current merge.
    * 
    * @return Returns the merge this merger belongs to.
    */
   protected IMerge getMerge() {
      return currentMerge;
   }
}
