// Stand-in for the host: the Eclipse runtime's description of a file's content type.
package org.eclipse.core.runtime.content;

import org.eclipse.core.runtime.QualifiedName;

public interface IContentDescription
{
  /** Asks for all properties of the description (null: no filter). */
  QualifiedName[] ALL = null;
}
