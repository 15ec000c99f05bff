// Stand-in for the host: Sphinx's proxify/deproxify around moving an object. The move happens in
// memory within one resource set, so the object and the references to it stay intact without them.
package org.eclipse.sphinx.emf.util;

import org.eclipse.emf.ecore.EObject;

public final class EObjectUtil
{
  private EObjectUtil()
  {
  }

  public static void proxify(EObject eObject)
  {
  }

  public static void deproxify(EObject eObject)
  {
  }
}
