// Stand-in for the host: EMF Query's search scope, the given roots and everything they contain.
package org.eclipse.emf.query.statements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class FROM
{
  private final List<EObject> roots;

  public FROM(Collection<? extends EObject> roots)
  {
    this.roots = new ArrayList<EObject>(roots);
  }

  List<EObject> getRoots()
  {
    return roots;
  }
}
