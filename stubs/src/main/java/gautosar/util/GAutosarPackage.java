// Stand-in for the host: the generic AUTOSAR package. It declares nothing; the code only reads its
// nsURI, which is no prefix of the release package's nsURI or of any release namespace.
package gautosar.util;

import org.eclipse.emf.ecore.impl.EPackageImpl;

public class GAutosarPackage extends EPackageImpl {

  public static final GAutosarPackage eINSTANCE = new GAutosarPackage();

  protected GAutosarPackage() {
    setName("gautosar");
    setNsPrefix("gautosar");
    setNsURI("urn:stand-in:gautosar");
  }
}
