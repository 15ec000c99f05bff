// Stand-in for the host: an AUTOSAR release, its namespace, the file namespaces it accepts and its
// metamodel package.
package org.artop.aal.common.metamodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.sphinx.emf.metamodel.IMetaModelDescriptor;

public abstract class AutosarReleaseDescriptor implements IMetaModelDescriptor {

  private final String namespace;
  private final List<IMetaModelDescriptor> compatible = new ArrayList<IMetaModelDescriptor>();

  /**
   * Registers the one metamodel package under the release namespace and under every accepted
   * file namespace.
   */
  protected AutosarReleaseDescriptor(String namespace, String... acceptedNamespaces) {
    this.namespace = namespace;
    EPackage ePackage = AutosarMetamodel.get();
    EPackage.Registry.INSTANCE.put(namespace, ePackage);
    for (final String accepted : acceptedNamespaces) {
      EPackage.Registry.INSTANCE.put(accepted, ePackage);
      compatible.add(new IMetaModelDescriptor() {
        @Override
        public String getNamespace() {
          return accepted;
        }
      });
    }
  }

  @Override
  public String getNamespace() {
    return namespace;
  }

  /** The flat package that holds every class of the metamodel. */
  public EPackage getRootEPackage() {
    return AutosarMetamodel.get();
  }

  /** One descriptor per file namespace that this release reads. */
  public Collection<IMetaModelDescriptor> getCompatibleResourceVersionDescriptors() {
    return Collections.unmodifiableList(compatible);
  }
}
