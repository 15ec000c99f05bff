package vector.davinci.eclipse.rcp.ecuexmerge.internal.merger;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.AbstractFeatureMerger;
import vector.davinci.eclipse.rcp.ecuexmerge.Merge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.MergerUtil;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * The default feature merger.
 *
 */
public class DefaultAttributeMerger extends AbstractFeatureMerger {

   public DefaultAttributeMerger(Merge merge) {
      super(merge);
   }

   @Override
   public EStructuralFeature getTarget() {
      // This MUST return null!
      return null;
   }
   
   @Override
   public boolean merge(EStructuralFeature context, EObject source, EObject destination) {
      // This merger returns false only when MergerUtil rejects the pair. Every other path returns
      // true, even after a mismatch message.
      if (!MergerUtil.canBeMerged(context, source, destination)) {
         return false;
      }
      
      if (!source.eIsSet(context)) {
         return true; // That was an easy one :-)
      }
      
      String name = context.getName();
      // Many-valued features are skipped unless their name is v, vf, vs, vt, vfs or mixed,
      // ignoring case. Only those lists are copied or compared below.
      if (context.isMany()) {
         // The few exceptions where a list (maybe not sorted) is okay:
         if (!("v".equalsIgnoreCase(name) || 
               "vf".equalsIgnoreCase(name) ||
               "vs".equalsIgnoreCase(name) ||
               "vt".equalsIgnoreCase(name) || 
               "vfs".equalsIgnoreCase(name) ||
               "mixed".equalsIgnoreCase(name))) {
            return true; // That is safe, but may prevent false MISMATCH messages
         }
      }

      Object sourceValue = source.eGet(context);
      if (!destination.eIsSet(context)) {
         // Destination still unset: take the source value
         ModelManipulation.set(sourceValue, destination, context);
         return true;
      }
      
      // When both sides are set, the destination keeps its value. On inequality a message carries
      // the source's qualified name, the feature name and both values.
      Object value = destination.eGet(context);
      // This is not sooooo critical for sorted lists, but for unsorted we need a new meta model:
      //    -) may be unsorted values of SwValueCont
      if (!sourceValue.equals(value)) {
         ApplicationOutput.addMessage(520, null, new Object[] {AutosarURIFactory.getAbsoluteQualifiedName(source), context.getName(), sourceValue.toString(), value.toString()}, null);
      }
      return true;
   }
}
