// Stand-in for the host: the Eclipse runtime's two-part name (names content description properties).
package org.eclipse.core.runtime;

public final class QualifiedName
{
  private final String qualifier;
  private final String localName;

  public QualifiedName(String qualifier, String localName)
  {
    this.qualifier = qualifier;
    this.localName = localName;
  }

  @Override
  public String toString()
  {
    return (qualifier == null ? "" : qualifier + ":") + localName; //$NON-NLS-1$ //$NON-NLS-2$
  }
}
