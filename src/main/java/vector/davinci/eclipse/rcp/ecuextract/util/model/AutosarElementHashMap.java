package vector.davinci.eclipse.rcp.ecuextract.util.model;

import java.util.HashMap;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Set of AUTOSAR elements keyed by their URI. put(EObject) always stores null as the value, so
 * only key presence carries meaning.
 */
public class AutosarElementHashMap extends HashMap<URI, Boolean> {

	private static final long serialVersionUID = -339487692906799571L;

	public AutosarElementHashMap(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Inserts the given EObject into the HashMap if it has not yet been inserted.
	 * 
	 * @param autosarElement
	 * @return true if inserted, false otherwise
	 */
	public boolean put(EObject autosarElement) {
		if (autosarElement == null) {
			return false;
		}
		// Elements are compared by URI, not by identity: a second instance with the same URI
		// counts as already present.
		URI uriOfElement = AutosarURIFactory.getURI(autosarElement);

		// An element without a URI is never stored and reports false.
		if (uriOfElement == null) {
			return false;
		}

		if (!containsKey(uriOfElement)) {
			super.put(uriOfElement, null);
			return true;
		}
		return false;
	}

	public boolean contains(EObject autosarElement) {
		URI uriOfElement = AutosarURIFactory.getURI(autosarElement);
		return containsKey(uriOfElement);
	}

}
