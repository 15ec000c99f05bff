package vector.davinci.eclipse.rcp.ecuexmerge.customization;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.AbstractHashMatcher;

/**
 * Matcher class for objects based on shortName attributes. This matcher only
 * supports the match of one source feature to one destination target feature.
 * 
 */
public class ShortNameMatcher extends AbstractHashMatcher {

  /**
   * Sources of the previous match. Their merge results are added as destinations before the next
   * match.
   */
  private List<EObject> previousSourceObjects = new ArrayList<EObject>();
  private final EClass identifiableClass;
  private final EStructuralFeature shortNameFeature;

  /**
   * Creates a ShortNameMatcher for any subtype instance of
   * <code>identifiableClass</code>.
   * 
   * @param identifiableClass
   *          <code>EClass</code> for any instances to be matched using this
   *          matcher.
   *          The class must contain the <code>shortName</code> feature.
   */
  public ShortNameMatcher(IMerge merge, EClass identifiableClass) {
    super(merge);
    this.identifiableClass = identifiableClass;

    shortNameFeature = identifiableClass.getEStructuralFeature("shortName"); //$NON-NLS-1$
    // A class without shortName is only rejected when assertions are enabled.
    assert this.identifiableClass != null && shortNameFeature != null;
  }

  /**
   * @see vector.davinci.eclipse.rcp.ecuexmerge.AbstractMatcher#preMatch(java.util.List,
   *      java.util.List)
   */
  public void preMatch(List<EObject> sourceObjects, List<EObject> destinationObjects) {
    // Add known objects
    IMerge merge = getMerge();
    // postMatch keeps the destination list, so these results are appended to the existing
    // destinations. Sources with a null merge result are skipped.
    for (EObject previousSource : previousSourceObjects) {
      EObject newDestination = merge.getMergeResult(previousSource);
      if (newDestination != null) {
        destinationObjects.add(newDestination);
      }
    }
    // Cleared so each earlier source is added only once, not on every later match.
    previousSourceObjects.clear();
  }

  /**
   * @see vector.davinci.eclipse.rcp.ecuexmerge.AbstractMatcher#postMatch(java.util.List,
   *      java.util.List)
   */
  public void postMatch(List<EObject> sourceObjects, List<EObject> destinationObjects) {
    // Destinations are kept on purpose. Only sources are handed over to preMatch.
    previousSourceObjects.addAll(sourceObjects);
    sourceObjects.clear();
  }

  /**
   * @see vector.davinci.eclipse.rcp.ecuexmerge.AbstractMatcher#getTarget()
   */
  public EClass getTarget() {
    return identifiableClass;
  }

  /**
   * Match source objects with destination objects using the value of the
   * &quot;shortName&quot; attribute.
   */
  @Override
  protected Object createKey(EObject object) {
    return object.eGet(shortNameFeature);
  }
}
