/*
 * A Xerces XNI parser that learns an encoding from the XML declaration and then stops.
 * startDocument resets the fields, xmlDecl stores the encoding named in the declaration, and the
 * first start tag throws XNIException to end parsing before any content.
 */
package vector.davinci.eclipse.rcp.ecuextract.util.file;

import org.apache.xerces.parsers.XMLDocumentParser;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XNIException;

public class XNIEncodingDetector extends XMLDocumentParser {

	public static final String DEFAULT_ENCONDING = "UTF-8";

	protected String actualEncoding;
	protected String declaredEncoding;

	public void startDocument(XMLLocator locator, String encoding, NamespaceContext namespaceContext, Augmentations augs) throws XNIException {
		actualEncoding = null;
		// declaredEncoding holds the UTF-8 default, used by callers when the declaration names no
		// encoding.
		declaredEncoding = DEFAULT_ENCONDING;
	}

	public void xmlDecl(String version, String encoding, String standalone, Augmentations augs) throws XNIException {
		actualEncoding = encoding;
	}

	public void startElement(QName element, XMLAttributes attributes, Augmentations augs) throws XNIException {
		throw new XNIException("Early termination"); //$NON-NLS-1$
	}
}
