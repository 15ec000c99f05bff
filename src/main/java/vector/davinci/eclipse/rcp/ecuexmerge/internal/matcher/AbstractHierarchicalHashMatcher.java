package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.CompositeHashKey;

/**
 * Base class of matchers whose objects only match under the same merged parent.
 * <p>
 * The key is the parent together with the local key of the subclass. A destination takes its own
 * container. A source takes the merge result of its container, which Merge stores before the
 * children are matched. The merged root is never a source, so it has no merge result of its own,
 * and only this split lets the top level match.
 *
 */
public abstract class AbstractHierarchicalHashMatcher extends AbstractHashMatcher {

   protected AbstractHierarchicalHashMatcher(IMerge merge) {
      super(merge);
   }

   /**
    * Key of an object among the children of one parent.
    */
   protected abstract Object createLocalKey(EObject object);

   @Override
   protected Object createKey(EObject object) {
      return new CompositeHashKey(new Object[] { object.eContainer(), createLocalKey(object) });
   }

   @Override
   protected Object createSourceKey(EObject object) {
      // A parent without a merge result gives a null parent, so the source is included and Merge
      // reports that it has nowhere to go.
      return new CompositeHashKey(new Object[] {
            getMerge().getMergeResult(object.eContainer()),
            createLocalKey(object)
         });
   }

}
