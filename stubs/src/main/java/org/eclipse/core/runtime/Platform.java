// Stand-in for the host: the Eclipse runtime's platform, here only its content type manager. The
// one content type it knows is AUTOSAR XML: a root element AUTOSAR in a namespace starting with
// http://autosar.org/.
package org.eclipse.core.runtime;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentTypeManager;

public final class Platform
{
  private static final String AUTOSAR_NAMESPACE_PREFIX = "http://autosar.org/"; //$NON-NLS-1$

  private static final IContentDescription AUTOSAR_DESCRIPTION = new IContentDescription()
  {
  };

  private static final IContentTypeManager CONTENT_TYPE_MANAGER = new IContentTypeManager()
  {
    @Override
    public IContentDescription getDescriptionFor(InputStream contents, String fileName, QualifiedName[] options) throws IOException
    {
      return isAutosar(contents) ? AUTOSAR_DESCRIPTION : null;
    }
  };

  private Platform()
  {
  }

  public static IContentTypeManager getContentTypeManager()
  {
    return CONTENT_TYPE_MANAGER;
  }

  /** Reads up to the root element only, namespace-aware; anything that is no XML is no AUTOSAR. */
  private static boolean isAutosar(InputStream contents)
  {
    XMLInputFactory factory = XMLInputFactory.newFactory();
    factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    try
    {
      XMLStreamReader reader = factory.createXMLStreamReader(contents);
      try
      {
        while (reader.hasNext())
        {
          if (reader.next() == XMLStreamConstants.START_ELEMENT)
          {
            String namespace = reader.getNamespaceURI();
            return "AUTOSAR".equals(reader.getLocalName()) && namespace != null && namespace.startsWith(AUTOSAR_NAMESPACE_PREFIX); //$NON-NLS-1$
          }
        }
        return false;
      }
      finally
      {
        // Leaves the stream itself open; it is the caller's.
        reader.close();
      }
    }
    catch (XMLStreamException e)
    {
      return false;
    }
  }
}
