// Stand-in for the host: the Eclipse runtime's two-part name (names content description properties).
package org.eclipse.core.runtime;

public final class QualifiedName
{
}
