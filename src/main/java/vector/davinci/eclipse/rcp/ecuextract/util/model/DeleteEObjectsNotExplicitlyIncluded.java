package vector.davinci.eclipse.rcp.ecuextract.util.model;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Stores the objects which are explicitly included (identified by their uri) and deletes all other objects of a given set.
 */

public class DeleteEObjectsNotExplicitlyIncluded<Container extends EObject, Value extends EObject> {

	/**
	 * Inclusion is tracked by URI, so another instance at the same URI also counts as included.
	 */
	private AutosarElementHashMap includedEObjectsByUri;
	private EStructuralFeature feature; // feature of the container which is used for the
	// removal of the objects

	private Integer initCapacity;

	public DeleteEObjectsNotExplicitlyIncluded(EStructuralFeature feature) {
		this.feature = feature;
		// Only the starting size of the map; it grows past 100 as needed.
		initCapacity = 100;
		includedEObjectsByUri = new AutosarElementHashMap(initCapacity);
	}

	/**
	 * add the element to the included elements
	 * 
	 * @param element
	 */

	public void include(Value element) {
		if (element != null) {
			includedEObjectsByUri.put(element);
		}
	}

	/**
	 * deletes all of the given values that have not been included, grouped by their container
	 */
	@SuppressWarnings("unchecked")
	public void deleteNotIncluded(Set<EObject> allValues) {

		// All deletions go through the one feature given to the constructor.
		DeleteEObjectSet<Container, Value> valuesToDelete = new DeleteEObjectSet<Container, Value>(feature);

		for (EObject obj : allValues) {
			// Value is erased to EObject, so this cast checks nothing at runtime.
			Value v = (Value) obj;
			// An object whose URI is null is never stored by include, so it always ends up
			// deleted.
			if (!includedEObjectsByUri.contains(v)) {
				valuesToDelete.put(v);
			}
		}
		// delete all
		valuesToDelete.deleteAll();
	}
}
