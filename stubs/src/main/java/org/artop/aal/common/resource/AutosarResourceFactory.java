// Stand-in for the host: creates resources that read and write AUTOSAR XML for one release.
//
// The XML: root <AUTOSAR xmlns="..."> (other root attributes kept; a file without a namespace takes
// the release's). Element names come from class and feature names (XmlNames). An attribute is
// <NAME>value</NAME>; a containment is <NAME> holding one element per child, named by the child's
// class; a cross reference is <NAME-REF DEST="CLASS-NAME">/Pkg/Target</NAME-REF>, repeated when
// many-valued. An unknown element or malformed XML fails the load. A resource is saved in the
// encoding and namespace it was read with.
package org.artop.aal.common.resource;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class AutosarResourceFactory implements Resource.Factory {

  private final AutosarReleaseDescriptor release;

  public AutosarResourceFactory(AutosarReleaseDescriptor release) {
    this.release = release;
  }

  @Override
  public Resource createResource(URI uri) {
    return new AutosarResource(uri, release);
  }
}
