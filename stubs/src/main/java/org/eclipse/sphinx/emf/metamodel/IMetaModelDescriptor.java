// Stand-in for the host: the metamodel descriptor interface; here it only names a namespace.
package org.eclipse.sphinx.emf.metamodel;

public interface IMetaModelDescriptor {

  /** The XML namespace of the metamodel version. */
  String getNamespace();
}
