package vector.davinci.eclipse.rcp.ecuexmerge;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuexmerge.internal.IMatchingResult;

public abstract class AbstractMatcher {

  public abstract EClass getTarget();

  private final IMerge currentMerge;
  
  protected AbstractMatcher(IMerge merge) {
    currentMerge = merge;
    // Subclasses use getMerge() without checking, so a null merge is rejected here, but only when
    // assertions are enabled.
    assert currentMerge != null;
  }
  
  protected IMerge getMerge() {
    return currentMerge;
  }

  public abstract void match(List<EObject> sourceObjects, List<EObject> destinationObjects, IMatchingResult matchingResult);

  /**
   * Can be used to prepare match invocation. This can be useful if earlier
   * invocations of {@link #match(List, List, IMatchingResult)}
   * prepared special things for current destination instances. If they were
   * copied to the new destination file those changes must be repeated for all
   * instances which were not yet known so far.
   */
  public void preMatch(List<EObject> sourceObjects, List<EObject> destinationObjects) {
  }

  /**
   * Called immediately after the match method is called on a matcher.
   */
  public void postMatch(List<EObject> sourceObjects, List<EObject> destinationObjects) {
    // Empties both lists after every match, so nothing carries over to the next call. Overrides
    // that skip a list keep it, as ShortNameMatcher does with destinations.
    sourceObjects.clear();
    destinationObjects.clear();
  }
}
