/*
 * Mutable public holder tying one source EObject to one destination EObject, with no checks.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal;

import org.eclipse.emf.ecore.EObject;

public class EObjectPair {
	public EObject source;
	public EObject destination;

	public EObjectPair(EObject source, EObject destination) {
		this.source = source;
		this.destination = destination;
	}
}
