package vector.davinci.eclipse.rcp.ecuexmerge.customization;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.AbstractHierarchicalHashMatcher;

/**
 * Customization for Models where a model file contains only one direct instance
 * of a specific Object. All instances within the source are merged into the
 * single instance of destination file hierarchy.
 * 
 */
public class HierarchicalSingleInstanceMatcher extends AbstractHierarchicalHashMatcher {

  private final EClass eClass;

  /**
   * Compared by identity, so it cannot equal any key from another matcher.
   */
  private static final Object COMMON_KEY = new Object();

  public HierarchicalSingleInstanceMatcher(IMerge merge, EClass eClass) {
    super(merge);
    this.eClass = eClass;
  }

  @Override
  public EClass getTarget() {
    return eClass;
  }

  @Override
  protected Object createLocalKey(EObject object) {
    // Every object gets the same key, so all instances on one hierarchy level collapse onto a
    // single destination instance.
    return COMMON_KEY;
  }
}
