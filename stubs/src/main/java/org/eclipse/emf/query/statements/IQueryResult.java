// Stand-in for the host: EMF Query's result, the objects found, in document order.
package org.eclipse.emf.query.statements;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public interface IQueryResult extends Iterable<EObject>
{
  /** The objects found, a mutable set of the caller's own. */
  Set<EObject> getEObjects();
}
