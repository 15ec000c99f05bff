/*
 * Pairs a file path with facts about its AUTOSAR content: the root element's namespace URI and
 * attributes, the character encoding, and whether the Eclipse content type manager recognises the
 * file. The public constructors read the file at once, first with XNIEncodingDetector for the
 * encoding, then with a SAX pass that stops at the AUTOSAR element. createAutosarFile takes these
 * values ready-made and reads nothing. restoreAUTOSARAttributes later writes the saved attributes
 * back over the file's first AUTOSAR start tag.
 */
package vector.davinci.eclipse.rcp.ecuextract.util.file;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Comparator;
import java.util.regex.Matcher;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import vector.davinci.eclipse.rcp.ecuextract.tasks.Parameters;

public class AutosarFile extends File {
	
	private static final long serialVersionUID = 1L;
	/**
	 * These are regular expressions with escaped dots, matching the literal suffixes .DAI.2,
	 * .DAI.3 and .DAI.4.
	 */
	public static final String DAI_2 = "\\.DAI\\.2";
	public static final String DAI_3 = "\\.DAI\\.3";
	public static final String DAI_4 = "\\.DAI\\.4";

	private boolean isAutosarFile;
	
	private final AutosarAttributesExtractor attributesExtractor;

	/**
	 * The fields keep their defaults (namespace and attributes null, encoding UTF-8) when reading
	 * fails or no AUTOSAR element exists.
	 */
	private static class AutosarAttributesExtractor extends DefaultHandler {
		private String namespace;
		private String encoding = "UTF-8"; 
		private Attributes attributesOfAUTOSAR;
		
		private AutosarAttributesExtractor(File file) {
			super();
			try {
				XNIEncodingDetector parser = new XNIEncodingDetector();

				try {
					// When the declaration names an encoding, that encoding is used; otherwise
					// declaredEncoding, which the detector sets to UTF-8, is used.
					XMLInputSource document = new XMLInputSource("", file.toURI().toURL().toString(), "");
							
					// An IOException here goes to the outer handler and skips the SAX pass too,
					// leaving namespace and attributes null.
					parser.parse(document);
				} catch (XNIException e) {
					// The parsing must be interrupted by an XNIException at the first element in order to get the encoding declared in the XML declaration 
					encoding = (parser.actualEncoding != null && !parser.actualEncoding.isEmpty()) ? parser.actualEncoding : parser.declaredEncoding;
				}

				SAXParserFactory factory = SAXParserFactory.newInstance();
				// do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				SAXParser saxParser = factory.newSAXParser();
				// Namespace awareness makes startElement receive the namespace URI and the bare
				// local name AUTOSAR, even when the tag has a prefix.
				saxParser.getXMLReader().setFeature("http://xml.org/sax/features/namespaces", true); //$NON-NLS-1$
				saxParser.parse(file, this);
			} catch (SAXException e) {
				//thrown intentionally by startElement once the AUTOSAR element has been read
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}				
		}

		private AutosarAttributesExtractor(String namespace, String encoding, Attributes attributesOfAUTOSAR) {
			super();
			this.namespace = namespace;
			this.encoding = encoding;
			this.attributesOfAUTOSAR = attributesOfAUTOSAR;
		}

		@Override
		public void startElement(String namespace, String localName, String qName, Attributes atts)
				throws SAXException {
			// Throwing ends the parse at the root element, so the rest of the document is never
			// read; the constructor swallows this SAXException.
			if (localName.equals("AUTOSAR")) { //$NON-NLS-1$
				this.namespace = namespace;
				this.attributesOfAUTOSAR = atts;
				throw new SAXException();
			}
		}
	}

	public AutosarFile(String filePath) {
		super(filePath);
		this.attributesExtractor = new AutosarAttributesExtractor(this);
		// isAutosarFile becomes true whenever any content description is returned for the stream
		// and file name; a read error makes it false.
		IContentTypeManager contentTypeManager = Platform.getContentTypeManager();
		
		try(BufferedInputStream bis = new BufferedInputStream(new FileInputStream(this))) {
			IContentDescription contentype = contentTypeManager.getDescriptionFor(bis, getPath(), IContentDescription.ALL);			
			isAutosarFile = (contentype != null);
		} catch (Exception e) {
			e.printStackTrace();
			isAutosarFile = false;
		}
	}

	public AutosarFile(File file) {
		this(file.getAbsolutePath());
	}

	/**
	 * This constructor does no file access, and the file is taken as AUTOSAR without checking.
	 */
	private AutosarFile(String filePath, AutosarAttributesExtractor attributesExtractor) {
		super(filePath);
		this.attributesExtractor = attributesExtractor;
		isAutosarFile = true;
	}

	public String getNameSpace() {
		return attributesExtractor.namespace;
	}

	public String getEncoding() {
		return attributesExtractor.encoding;
	}

	public Attributes getAttributes() {
		return attributesExtractor.attributesOfAUTOSAR;
	}

	public boolean isAutosarFile() {
		return isAutosarFile;
	}

	public void restoreAUTOSARAttributes() throws IOException {
		StringBuilder buffer = new StringBuilder();
		
		try (FileInputStream input = new FileInputStream(this)) {
			// The file is read here, and written below, with the encoding found at construction.
			Reader reader = new BufferedReader(new InputStreamReader(input, getEncoding()));
			
			int ch;
			while ((ch = reader.read()) > -1) {
				buffer.append((char)ch);
			}
			
			reader.close();
		} catch (IOException e) {
			// A read failure returns before the file is touched.
			e.printStackTrace();
			return;
		}
		
		StringBuffer autosarTag = new StringBuffer("<AUTOSAR ");
		
		for (int i = 0; i < attributesExtractor.attributesOfAUTOSAR.getLength(); i++) {
			autosarTag.append(attributesExtractor.attributesOfAUTOSAR.getQName(i)).append("=\"").append(attributesExtractor.attributesOfAUTOSAR.getValue(i)).append("\" ");//$NON-NLS-1$
		}
		autosarTag.append(">");//$NON-NLS-1$
		String tmp = autosarTag.toString();
		
		if(Parameters.nsPostfix != null) {
			// The backslashes in the replacement only escape dots, so the 3.1.4 URI becomes the
			// same URI with Parameters.nsPostfix appended.
			tmp = tmp.replaceAll("http://autosar\\.org/3\\.1\\.4", "http://autosar\\.org/3\\.1\\.4" + Parameters.nsPostfix); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(this), getEncoding());
			
		// Only the first AUTOSAR start tag is replaced, and quoteReplacement keeps $ and
		// backslashes in attribute values literal. The whole file is then overwritten with the
		// rewritten text.
		out.write(buffer.toString().replaceFirst("<AUTOSAR [^>]*>",  Matcher.quoteReplacement(tmp))); //$NON-NLS-1$
		out.close();
	}

	public static AutosarFile createAutosarFile(String filePath, String namespace, String encoding, Attributes attributesOfAUTOSAR) {
		return new AutosarFile(filePath, new AutosarAttributesExtractor(namespace, encoding, attributesOfAUTOSAR));
	}
	
	public static final Comparator<AutosarFile> COMPARATOR = new Comparator<AutosarFile>(){

		@Override
		public int compare(AutosarFile o1, AutosarFile o2) {
			// Orders files by namespace string; a null namespace makes compare throw
			// NullPointerException.
			return o1.attributesExtractor.namespace.compareTo(o2.attributesExtractor.namespace);
		}
	};
}
