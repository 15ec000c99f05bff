// Stand-in for the host: the Eclipse runtime's content type manager, which tells AUTOSAR files.
package org.eclipse.core.runtime.content;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.QualifiedName;

public interface IContentTypeManager
{
  /** A description of the content, or null when no known content type matches it. */
  IContentDescription getDescriptionFor(InputStream contents, String fileName, QualifiedName[] options) throws IOException;
}
