/*
 * Matches instances of one EClass so that the destination holds at most one of them. When
 * postMatch sees no destination but some sources, it remembers the first source. Later, preMatch
 * replaces any destination list whose size is not exactly one with that source's current merge
 * result. match includes the first source into an empty destination, merges one source into one
 * destination, and otherwise only reports message 525 with the class name.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.customization;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuexmerge.AbstractMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.IMatchingResult;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * Any equal class is matched using a flat matcher. All source instances are
 * matched against all destination instances until this class is completely
 * excluded.
 * 
 */
public class SingleInstanceMatcher extends AbstractMatcher {

  private final EClass clazz;

  /**
   * Null until the first time postMatch sees an empty destination with sources; it is then never
   * replaced.
   */
  private EObject resultingInstance;

  public SingleInstanceMatcher(IMerge merge, EClass clazz) {
    super(merge);
    this.clazz = clazz;
    assert this.clazz != null;
  }

  @Override
  public void preMatch(List<EObject> sourceObjects, List<EObject> destinationObjects) {
    // Example: with two destinations both are dropped, and the list is left empty if the
    // remembered source has no merge result yet.
    if (resultingInstance != null && destinationObjects.size() != 1) {
      // remove all old instances and set the new instance
      destinationObjects.clear();
      EObject newDestination = getMerge().getMergeResult(resultingInstance);
      if (newDestination != null) {
        destinationObjects.add(newDestination);
      }
    }
  }

  @Override
  public void postMatch(List<EObject> sourceObjects, List<EObject> destinationObjects) {
    // Sources are cleared but destinations are kept, unlike the base postMatch.
    if (resultingInstance == null && destinationObjects.isEmpty() && !sourceObjects.isEmpty()) {
      resultingInstance = sourceObjects.get(0);
    }
    sourceObjects.clear();
  }

  @Override
  public EClass getTarget() {
    return clazz;
  }

  @Override
  public void match(List<EObject> sourceObjects, List<EObject> destinationObjects, IMatchingResult matchingResult) {
    if (sourceObjects.isEmpty()) {
      // nothing to match
    } else if (destinationObjects.isEmpty()) {
      // Only the first source is included; any further sources in this call are ignored.
      matchingResult.include(sourceObjects.get(0));
    } else if (sourceObjects.size() == 1 && destinationObjects.size() == 1) {
      matchingResult.merge(sourceObjects.get(0), destinationObjects.get(0));
    } else {
      ApplicationOutput.addMessage(525, null, new Object[] { clazz.getName() }, null);
    }
  }
}
