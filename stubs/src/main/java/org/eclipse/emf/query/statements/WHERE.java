// Stand-in for the host: EMF Query's filter of a statement.
package org.eclipse.emf.query.statements;

import org.eclipse.emf.query.conditions.eobjects.EObjectTypeRelationCondition;

public class WHERE
{
  private final EObjectTypeRelationCondition condition;

  public WHERE(EObjectTypeRelationCondition condition)
  {
    this.condition = condition;
  }

  EObjectTypeRelationCondition getCondition()
  {
    return condition;
  }
}
