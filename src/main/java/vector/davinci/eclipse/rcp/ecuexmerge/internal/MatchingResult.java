/*
 * Collects matcher decisions in call order as entries that pair a source with either a destination
 * object or one of two marker objects.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class MatchingResult implements IMatchingResult {
	/**
	 * Markers are unique plain objects, so entries are told apart from destinations only by
	 * identity.
	 */
	public static final Object EXCLUDE = new Object();
	public static final Object INCLUDE = new Object();

	public static class MatchingResultEntry {
		public final EObject source;
		public final Object destination;

		public MatchingResultEntry(EObject source, Object destination) {
			this.source = source;
			this.destination = destination;
		}
	}

	/**
	 * Repeated calls for the same source add separate entries, none are removed.
	 */
	public final List<MatchingResultEntry> result = new LinkedList<MatchingResultEntry>();

	public void exclude(EObject object) {
		result.add(new MatchingResultEntry(object, EXCLUDE));
	}

	public void include(EObject object) {
		result.add(new MatchingResultEntry(object, INCLUDE));
	}

	public void merge(EObject sourceObject, EObject destinationObject) {
		result.add(new MatchingResultEntry(sourceObject, destinationObject));
	}
}
