/*
 * Records a matcher's decision per source: include it, merge into a destination, or exclude it.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal;

import org.eclipse.emf.ecore.EObject;

public interface IMatchingResult {
	void include(EObject sourceObject);

	void merge(EObject sourceObject, EObject destinationObject);

	void exclude(EObject sourceObject);
}
