// Stand-in for the host: EMF Query's condition on the type of an object.
package org.eclipse.emf.query.conditions.eobjects;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class EObjectTypeRelationCondition
{
  private final EClass type;
  private final TypeRelation relation;

  public EObjectTypeRelationCondition(EClass type, TypeRelation relation)
  {
    this.type = type;
    this.relation = relation;
  }

  /** A null type matches nothing. */
  public boolean isSatisfied(EObject eObject)
  {
    if (type == null || eObject == null)
    {
      return false;
    }
    switch (relation)
    {
      case SAMETYPE_OR_SUBTYPE_LITERAL:
        return type == eObject.eClass() || type.isSuperTypeOf(eObject.eClass());
      default:
        return false;
    }
  }
}
