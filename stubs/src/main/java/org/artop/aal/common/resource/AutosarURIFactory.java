// Stand-in for the host: AUTOSAR identity by absolute shortName path ("/Pkg/Sub/Name"), equal for
// same-path objects in different resources. All methods accept null.
package org.artop.aal.common.resource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public final class AutosarURIFactory {

  private AutosarURIFactory() {
  }

  /** A URI whose fragment is the object's path (or its position below the nearest named ancestor). */
  public static URI getURI(EObject eObject) {
    String position = position(eObject);
    return position == null ? null : URI.createURI("#" + position);
  }

  /** The absolute shortName path, or null for an object that is not identifiable. */
  public static String getURIFragment(EObject eObject) {
    if (eObject == null) {
      return null;
    }
    if (eObject.eIsProxy()) {
      String fragment = ((InternalEObject) eObject).eProxyURI().fragment();
      return isPath(fragment) ? fragment : null;
    }
    StringBuilder path = new StringBuilder();
    for (EObject o = eObject; o != null; o = o.eContainer()) {
      if (isIdentifiable(o)) {
        String name = shortName(o);
        if (name == null) {
          return null;
        }
        path.insert(0, name).insert(0, '/');
      } else if (o == eObject) {
        return null;
      }
    }
    return path.toString();
  }

  /** The path the child has (or would have) below the owner; null if either has no name. */
  public static String getURIFragment(EObject owner, EStructuralFeature feature, EObject child) {
    String ownerPath = getURIFragment(owner);
    String childName = shortName(child);
    return ownerPath == null || childName == null ? null : ownerPath + "/" + childName;
  }

  /**
   * Absolute fragment: the object with that path in the tree of the context's root. Relative
   * fragment ("Chan/Child"): below the context, whose own name may open the fragment.
   */
  public static EObject getEObject(EObject context, String fragment) {
    if (context == null || fragment == null) {
      return null;
    }
    List<String> segments = new ArrayList<String>();
    for (String segment : fragment.split("/")) {
      if (!segment.isEmpty()) {
        segments.add(segment);
      }
    }
    if (segments.isEmpty() || fragment.indexOf('@') >= 0) {
      return null;
    }
    List<EObject> candidates = new ArrayList<EObject>();
    if (fragment.startsWith("/")) {
      EObject root = EcoreUtil.getRootContainer(context);
      if (isIdentifiable(root)) {
        candidates.add(root);
      } else {
        collectNamedChildren(root, candidates);
      }
    } else {
      if (segments.size() > 1 && segments.get(0).equals(shortName(context))) {
        segments.remove(0);
      }
      collectNamedChildren(context, candidates);
    }
    return find(candidates, segments);
  }

  /** The path of an EObject (its position when it has none); null for anything else. */
  public static String getAbsoluteQualifiedName(Object object) {
    return object instanceof EObject ? position((EObject) object) : null;
  }

  // --- helpers shared with the resource ---

  /** Finds a path among the given roots (for example a resource's contents). */
  static EObject find(List<EObject> roots, String path) {
    List<String> segments = new ArrayList<String>();
    for (String segment : path.split("/")) {
      if (!segment.isEmpty()) {
        segments.add(segment);
      }
    }
    List<EObject> candidates = new ArrayList<EObject>();
    for (EObject root : roots) {
      if (isIdentifiable(root)) {
        candidates.add(root);
      } else {
        collectNamedChildren(root, candidates);
      }
    }
    return segments.isEmpty() ? null : find(candidates, segments);
  }

  static boolean isPath(String fragment) {
    return fragment != null && fragment.startsWith("/") && fragment.indexOf('@') < 0;
  }

  static boolean isIdentifiable(EObject eObject) {
    return eObject.eClass().getEStructuralFeature("shortName") instanceof EAttribute;
  }

  static String shortName(EObject eObject) {
    if (eObject == null) {
      return null;
    }
    EStructuralFeature feature = eObject.eClass().getEStructuralFeature("shortName");
    return feature instanceof EAttribute ? (String) eObject.eGet(feature) : null;
  }

  private static EObject find(List<EObject> candidates, List<String> segments) {
    String name = segments.get(0);
    for (EObject candidate : candidates) {
      if (name.equals(shortName(candidate))) {
        if (segments.size() == 1) {
          return candidate;
        }
        List<EObject> children = new ArrayList<EObject>();
        collectNamedChildren(candidate, children);
        EObject found = find(children, segments.subList(1, segments.size()));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  // The nearest identifiable descendants, looking through objects that have no name.
  private static void collectNamedChildren(EObject parent, List<EObject> result) {
    for (EObject child : parent.eContents()) {
      if (isIdentifiable(child)) {
        result.add(child);
      } else {
        collectNamedChildren(child, result);
      }
    }
  }

  // The path, or for an object without one the path of its nearest named ancestor followed by
  // "@feature.index" steps; "/" for a root without a name.
  private static String position(EObject eObject) {
    if (eObject == null) {
      return null;
    }
    String path = getURIFragment(eObject);
    if (path != null) {
      return path;
    }
    if (eObject.eIsProxy()) {
      return ((InternalEObject) eObject).eProxyURI().fragment();
    }
    EObject container = eObject.eContainer();
    if (container == null) {
      return "/";
    }
    EReference feature = eObject.eContainmentFeature();
    String step = "@" + feature.getName();
    if (feature.isMany()) {
      step += "." + ((List<?>) container.eGet(feature, false)).indexOf(eObject);
    }
    String base = position(container);
    return (base.endsWith("/") ? base : base + "/") + step;
  }
}
