// Stand-in for the host: the DEST values of an object's references, kept on the object itself
// (an adapter, so it works outside any transaction) and written by the AUTOSAR resource.
package org.artop.aal.common.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;

public final class AutosarObjectUtil {

  private AutosarObjectUtil() {
  }

  /** Holds the map; the key is "featureID/index" (see {@link #key}). */
  private static final class Dests extends AdapterImpl {
    final Map<String, String> map = new HashMap<String, String>();
  }

  /** The live map of DEST values set on this object, or null if none was ever set. */
  public static Map<String, String> getEObjectAbstractDests(EObject eObject) {
    Dests dests = find(eObject);
    return dests == null ? null : dests.map;
  }

  /** Sets the DEST written for entry index of the reference featureID of the object. */
  public static void setDest(EObject eObject, int featureID, int index, String dest) {
    if (eObject == null) {
      return;
    }
    Dests dests = find(eObject);
    if (dests == null) {
      dests = new Dests();
      eObject.eAdapters().add(dests);
    }
    dests.map.put(key(featureID, index), dest);
  }

  /** The map key of a reference entry: feature ID (in the object's class) and list index. */
  public static String key(int featureID, int index) {
    return featureID + "/" + index;
  }

  private static Dests find(EObject eObject) {
    if (eObject == null) {
      return null;
    }
    for (Adapter adapter : eObject.eAdapters()) {
      if (adapter instanceof Dests) {
        return (Dests) adapter;
      }
    }
    return null;
  }
}
