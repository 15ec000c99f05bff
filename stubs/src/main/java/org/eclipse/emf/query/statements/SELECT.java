// Stand-in for the host: EMF Query's select statement. Each execute walks the roots and their
// contents afresh, in document order.
package org.eclipse.emf.query.statements;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.query.conditions.eobjects.EObjectTypeRelationCondition;

public class SELECT
{
  private final FROM from;
  private final WHERE where;

  public SELECT(FROM from, WHERE where)
  {
    this.from = from;
    this.where = where;
  }

  public IQueryResult execute()
  {
    EObjectTypeRelationCondition condition = where.getCondition();
    final Set<EObject> found = new LinkedHashSet<EObject>();
    for (EObject root : from.getRoots())
    {
      if (root == null)
      {
        continue;
      }
      if (condition.isSatisfied(root))
      {
        found.add(root);
      }
      for (TreeIterator<EObject> it = root.eAllContents(); it.hasNext();)
      {
        EObject eObject = it.next();
        if (condition.isSatisfied(eObject))
        {
          found.add(eObject);
        }
      }
    }
    return new IQueryResult()
    {
      @Override
      public Iterator<EObject> iterator()
      {
        return found.iterator();
      }

      @Override
      public Set<EObject> getEObjects()
      {
        return found;
      }
    };
  }
}
