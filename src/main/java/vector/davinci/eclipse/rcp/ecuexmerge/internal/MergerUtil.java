/*
 * Checks before a merge that the source and destination have the very same EClass. On a mismatch
 * it reports a message with both qualified names and returns false.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

public class MergerUtil {

  public static boolean canBeMerged(EStructuralFeature feature, EObject source, EObject destination) {
    assert feature != null && source != null && destination != null;

    EClass sourceClass = source.eClass();
    EClass destinationClass = destination.eClass();
    // Identity comparison, so a subclass instance against a superclass instance is rejected.
    if (sourceClass != destinationClass) {
      ApplicationOutput.addMessage(522, null,
          new Object[] { AutosarURIFactory.getAbsoluteQualifiedName(source), AutosarURIFactory.getAbsoluteQualifiedName(destination) }, null);
      return false;
    }
    // Checked only with assertions on: the feature belongs to the source class or a supertype.
    assert feature.getEContainingClass().isSuperTypeOf(sourceClass);
    return true;
  }

  public static boolean canBeMerged(EClass clazz, EObject source, EObject destination) {
    assert clazz != null && source != null && destination != null;

    EClass sourceClass = source.eClass();
    EClass destinationClass = destination.eClass();
    if (sourceClass != destinationClass) {
      ApplicationOutput.addMessage(519, null,
          new Object[] { AutosarURIFactory.getAbsoluteQualifiedName(source), AutosarURIFactory.getAbsoluteQualifiedName(destination) }, null);
      return false;
    }
    // With assertions on, the given class must be exactly the source's class, not a supertype.
    assert clazz == sourceClass;
    return true;
  }

}
