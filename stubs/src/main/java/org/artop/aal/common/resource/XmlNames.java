// Stand-in for the host: the XML names of the metamodel's classes and features (ISignal ->
// I-SIGNAL, ECUMapping -> ECU-MAPPING, iSignalPorts -> I-SIGNAL-PORTS; a reference gets "-REF").
package org.artop.aal.common.resource;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.FeatureMapUtil;

final class XmlNames {

  private static final Map<EPackage, XmlNames> CACHE = new HashMap<EPackage, XmlNames>();

  private final Map<String, EClass> classes = new HashMap<String, EClass>();
  private final Map<EClass, Map<String, EStructuralFeature>> features = new HashMap<EClass, Map<String, EStructuralFeature>>();

  static synchronized XmlNames of(EPackage ePackage) {
    XmlNames names = CACHE.get(ePackage);
    if (names == null) {
      names = new XmlNames(ePackage);
      CACHE.put(ePackage, names);
    }
    return names;
  }

  private XmlNames(EPackage ePackage) {
    for (EClassifier classifier : ePackage.getEClassifiers()) {
      if (classifier instanceof EClass) {
        EClass eClass = (EClass) classifier;
        if (classes.put(xml(eClass.getName()), eClass) != null) {
          throw new IllegalStateException("two classes named " + xml(eClass.getName()));
        }
        Map<String, EStructuralFeature> byName = new LinkedHashMap<String, EStructuralFeature>();
        for (EStructuralFeature feature : eClass.getEAllStructuralFeatures()) {
          if (!isSaved(feature) || FeatureMapUtil.isFeatureMap(feature)) {
            continue;
          }
          if (byName.put(xml(feature), feature) != null) {
            throw new IllegalStateException("two features named " + xml(feature) + " in " + eClass.getName());
          }
        }
        features.put(eClass, byName);
      }
    }
  }

  /** The class of an element name, or null. */
  EClass eClass(String xmlName) {
    return classes.get(xmlName);
  }

  /** The feature of a child element name of an object of the class, or null. */
  EStructuralFeature feature(EClass eClass, String xmlName) {
    return features.get(eClass).get(xmlName);
  }

  /** False for what the XML does not hold: derived, transient and container features. */
  static boolean isSaved(EStructuralFeature feature) {
    return !feature.isDerived() && !feature.isTransient()
        && !(feature instanceof EReference && ((EReference) feature).isContainer());
  }

  /** The element name of a feature: its XML name, with "-REF" for a cross reference. */
  static String xml(EStructuralFeature feature) {
    boolean crossReference = feature instanceof EReference && !((EReference) feature).isContainment();
    return xml(feature.getName()) + (crossReference ? "-REF" : "");
  }

  static String xml(EClass eClass) {
    return xml(eClass.getName());
  }

  /**
   * Splits a name into words at each lower-to-upper change and before the last capital of a run
   * of capitals that is followed by a lower-case letter, upper-cases it and joins with '-'.
   */
  static String xml(String name) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (i > 0 && Character.isUpperCase(c)) {
        char previous = name.charAt(i - 1);
        boolean nextLower = i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
        if (Character.isLowerCase(previous) || Character.isUpperCase(previous) && nextLower) {
          result.append('-');
        }
      }
      result.append(Character.toUpperCase(c));
    }
    return result.toString();
  }
}
