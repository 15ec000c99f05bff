/*
 * Exposes the merge result for a given source instance, and the EPackage.
 */
package vector.davinci.eclipse.rcp.ecuexmerge;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

public interface IMerge {

  public EObject getMergeResult(EObject sourceInstance);

  public EPackage getEPackage();
}
