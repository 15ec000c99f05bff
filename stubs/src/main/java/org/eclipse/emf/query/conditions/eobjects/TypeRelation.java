// Stand-in for the host: EMF Query's relation between a searched type and an object's type.
package org.eclipse.emf.query.conditions.eobjects;

public enum TypeRelation
{
  /** The object's class is the type or one of its subtypes. */
  SAMETYPE_OR_SUBTYPE_LITERAL
}
