// Stand-in for the host: loads the AUTOSAR 3.x metamodel subset (autosar3x.ecore) once.
package org.artop.aal.common.metamodel;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;

final class AutosarMetamodel {

  static final String RESOURCE = "/autosar3x.ecore";

  private static EPackage ePackage;

  private AutosarMetamodel() {
  }

  static synchronized EPackage get() {
    if (ePackage == null) {
      ResourceSet resourceSet = new ResourceSetImpl();
      Resource resource = new EcoreResourceFactoryImpl().createResource(URI.createURI("autosar3x.ecore"));
      resourceSet.getResources().add(resource);
      try (InputStream in = AutosarMetamodel.class.getResourceAsStream(RESOURCE)) {
        if (in == null) {
          throw new IllegalStateException(RESOURCE + " is not on the class path");
        }
        resource.load(in, null);
      } catch (IOException e) {
        throw new IllegalStateException("cannot load " + RESOURCE, e);
      }
      EcoreUtil.resolveAll(resourceSet);
      EPackage loaded = (EPackage) resource.getContents().get(0);
      EPackage.Registry.INSTANCE.put(loaded.getNsURI(), loaded);
      ePackage = loaded;
    }
    return ePackage;
  }
}
