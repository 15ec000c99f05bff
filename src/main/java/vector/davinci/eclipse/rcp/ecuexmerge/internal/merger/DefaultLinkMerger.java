package vector.davinci.eclipse.rcp.ecuexmerge.internal.merger;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.AbstractFeatureMerger;
import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.Merge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.MergerUtil;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

/**
 * The default link merger.
 *
 */
public class DefaultLinkMerger extends AbstractFeatureMerger {

   public DefaultLinkMerger(Merge merge) {
      super(merge);
   }

   @Override
   public EStructuralFeature getTarget() {
      // This MUST return null!
      return null;
   }
   
   @SuppressWarnings("unchecked")
   @Override
   public boolean merge(EStructuralFeature context, EObject source, EObject destination) {
      if (!MergerUtil.canBeMerged(context, source, destination)) {
         return false;
      }
      
      if (!source.eIsSet(context)) {
         return true; // That was an easy one
      }
      
      IMerge currentMerge = getMerge();
      
      // Each source entry is mapped to its merge result, and entries without one are dropped.
      // Results already in the destination are not added again. Example: source [A,B,C] mapping to
      // [A',null,C'] with destination [C'] appends only A'.
      if (context.isMany()) {   // Multiplicity greater 1
         // A cast here is necessary, because we can not do generics.
         Collection<? extends EObject> sourceObjects = (Collection<? extends EObject>) source.eGet(context);
         // Here we need the list to keep the chronologically order of entries.
         List<EObject> orderedEntries = new LinkedList<EObject>();
         // The set answers membership after destination entries are removed. The linked list keeps
         // the source order, which the set would lose.
         HashSet<EObject> objects = new HashSet<EObject>();
         for (EObject so : sourceObjects) {
            EObject newVal = currentMerge.getMergeResult(so);
            if (newVal != null) {
               objects.add(newVal);
               orderedEntries.add(newVal);
            }
         }
         // A cast here is necessary, because we can not do generics.
         Collection<? extends EObject> destinationObjects = (Collection<? extends EObject>) destination.eGet(context);
         // A null destination list is treated as empty.
         if (destinationObjects != null) { 
            for (EObject dObj : destinationObjects) {
               objects.remove(dObj);
            }
         }
         EList<EObject> list2Add = new BasicEList();
         // Our special own treatment, of having those only in our list to be added, that are not already in the destination list
         //   and that have the same order as in the source list:
         for (EObject obj : orderedEntries) {
            if (objects.contains(obj)) {
               list2Add.add(obj);
            }
         }
         // And finally we add our links to the destination list:
         if (!list2Add.isEmpty()) {
            ModelManipulation.add(destination, context, list2Add);
         }
      } else {   // Multiplicity equals 1
         // A cast here is necessary, because we can not do generics.
         EObject sourceValue = (EObject) source.eGet(context);
         // The mapped target is set only while the destination link is unset. An existing
         // destination link and a source without merge result both leave the destination
         // unchanged.
         EObject newVal = currentMerge.getMergeResult(sourceValue);
         
         if (newVal == null) {
            return true; // FCFS
         }

         if (!destination.eIsSet(context)) {
            ModelManipulation.set(newVal, destination, context);
            return true;
         }

         // This is a FCFS: an already set destination link is kept.
         return true;
      }
      return true;
   }
}
