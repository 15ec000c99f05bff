// Stand-in for the host: a resource that reads and writes the AUTOSAR XML subset of the metamodel
// (see AutosarResourceFactory) and resolves references by absolute shortName path across the
// resources of its resource set.
package org.artop.aal.common.resource;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.common.util.AutosarObjectUtil;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.util.FeatureMapUtil;
import org.eclipse.emf.ecore.util.InternalEList;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class AutosarResource extends ResourceImpl {

  private final AutosarReleaseDescriptor release;
  private String namespace;
  private String encoding = "UTF-8";
  // Attributes of the root element other than the default namespace, in document order.
  private final Map<String, String> rootAttributes = new LinkedHashMap<String, String>();

  /** Keeps the DEST of a proxy whose DEST names no class of the metamodel. */
  private static final class ProxyDest extends AdapterImpl {
    final String dest;

    ProxyDest(String dest) {
      this.dest = dest;
    }
  }

  public AutosarResource(URI uri, AutosarReleaseDescriptor release) {
    super(uri);
    this.release = release;
  }

  /** The namespace the resource was read with (the release's for a file without one). */
  public String getNamespace() {
    return namespace != null ? namespace : release.getNamespace();
  }

  // ---------------------------------------------------------------- identity

  /** The absolute shortName path of an identifiable object, else EMF's positional fragment. */
  @Override
  public String getURIFragment(EObject eObject) {
    String path = AutosarURIFactory.getURIFragment(eObject);
    return path != null ? path : super.getURIFragment(eObject);
  }

  /** A path is looked up in this resource first, then in the others of the resource set. */
  @Override
  public EObject getEObject(String uriFragment) {
    if (!AutosarURIFactory.isPath(uriFragment)) {
      return super.getEObject(uriFragment);
    }
    EObject found = findLocal(uriFragment);
    if (found == null && getResourceSet() != null) {
      for (Resource resource : getResourceSet().getResources()) {
        if (resource != this && resource instanceof AutosarResource && resource.isLoaded()) {
          found = ((AutosarResource) resource).findLocal(uriFragment);
          if (found != null) {
            break;
          }
        }
      }
    }
    return found;
  }

  private EObject findLocal(String path) {
    return AutosarURIFactory.find(getContents(), path);
  }

  // ---------------------------------------------------------------- loading

  @Override
  protected void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {
    Document document;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(new DefaultHandler() {
        @Override
        public void fatalError(SAXParseException e) throws SAXException {
          throw e; // reported by the caller, not printed
        }
      });
      document = builder.parse(inputStream);
    } catch (SAXParseException e) {
      throw new IOException("not well-formed XML (line " + e.getLineNumber() + "): " + e.getMessage(), e);
    } catch (SAXException e) {
      throw new IOException("not well-formed XML: " + e.getMessage(), e);
    } catch (ParserConfigurationException e) {
      throw new IOException(e);
    }
    Element root = document.getDocumentElement();
    if (!"AUTOSAR".equals(localName(root))) {
      throw new IOException("the root element is " + root.getTagName() + ", not AUTOSAR");
    }
    encoding = document.getXmlEncoding() != null ? document.getXmlEncoding()
        : document.getInputEncoding() != null ? document.getInputEncoding() : "UTF-8";
    String uri = root.getNamespaceURI();
    namespace = uri == null || uri.isEmpty() ? release.getNamespace() : uri;
    rootAttributes.clear();
    NamedNodeMap attributes = root.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Attr attribute = (Attr) attributes.item(i);
      if (!"xmlns".equals(attribute.getName())) {
        rootAttributes.put(attribute.getName(), attribute.getValue());
      }
    }
    EPackage ePackage = release.getRootEPackage();
    XmlNames names = XmlNames.of(ePackage);
    getContents().add(read(root, (EClass) ePackage.getEClassifier("AUTOSAR"), names));
  }

  private EObject read(Element element, EClass eClass, XmlNames names) throws IOException {
    EObject eObject = EcoreUtil.create(eClass);
    EStructuralFeature mixed = ExtendedMetaData.INSTANCE.getMixedFeature(eClass);
    StringBuilder text = new StringBuilder();
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
        text.append(node.getNodeValue());
        continue;
      }
      if (node.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      Element child = (Element) node;
      EStructuralFeature feature = names.feature(eClass, localName(child));
      if (feature == null) {
        throw new IOException("unknown element " + localName(child) + " in " + localName(element));
      }
      if (feature instanceof EAttribute) {
        Object value;
        try {
          value = EcoreUtil.createFromString((EDataType) feature.getEType(), child.getTextContent().trim());
        } catch (RuntimeException e) {
          throw new IOException("bad value of " + localName(child) + ": " + child.getTextContent(), e);
        }
        store(eObject, feature, value);
      } else if (((EReference) feature).isContainment()) {
        for (Node n = child.getFirstChild(); n != null; n = n.getNextSibling()) {
          if (n.getNodeType() == Node.ELEMENT_NODE) {
            EClass childClass = names.eClass(localName(n));
            if (childClass == null || childClass.isAbstract()
                || !((EReference) feature).getEReferenceType().isSuperTypeOf(childClass)) {
              throw new IOException("unknown element " + localName(n) + " in " + localName(child));
            }
            store(eObject, feature, read((Element) n, childClass, names));
          } else if (isText(n)) {
            throw new IOException("unexpected text in " + localName(child));
          }
        }
      } else {
        String dest = child.hasAttribute("DEST") ? child.getAttribute("DEST") : null;
        store(eObject, feature, proxy((EReference) feature, dest, child.getTextContent().trim(), names));
      }
    }
    if (text.toString().trim().length() > 0) {
      if (mixed == null) {
        throw new IOException("unexpected text in " + localName(element));
      }
      FeatureMapUtil.addText((FeatureMap) eObject.eGet(mixed), text.toString());
    }
    return eObject;
  }

  @SuppressWarnings("unchecked")
  private static void store(EObject eObject, EStructuralFeature feature, Object value) throws IOException {
    if (feature.isMany()) {
      ((List<Object>) eObject.eGet(feature, false)).add(value);
    } else if (eObject.eIsSet(feature)) {
      throw new IOException(XmlNames.xml(feature) + " given twice in " + XmlNames.xml(eObject.eClass()));
    } else {
      eObject.eSet(feature, value);
    }
  }

  // A proxy of the DEST class (of the reference type when DEST names no fitting class) whose URI
  // fragment is the target path.
  private EObject proxy(EReference reference, String dest, String path, XmlNames names) {
    EClass eClass = dest == null ? null : names.eClass(dest);
    if (eClass == null || !reference.getEReferenceType().isSuperTypeOf(eClass)) {
      eClass = reference.getEReferenceType();
    }
    InternalEObject proxy = new DynamicEObjectImpl(eClass);
    proxy.eSetProxyURI(getURI() != null ? getURI().appendFragment(path) : URI.createURI("#" + path));
    if (dest != null && !dest.equals(XmlNames.xml(eClass))) {
      proxy.eAdapters().add(new ProxyDest(dest));
    }
    return proxy;
  }

  private static String localName(Node node) {
    return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
  }

  private static boolean isText(Node node) {
    return (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
        && node.getNodeValue().trim().length() > 0;
  }

  // ---------------------------------------------------------------- saving

  @Override
  protected void doSave(OutputStream outputStream, Map<?, ?> options) throws IOException {
    CharsetEncoder encoder = Charset.forName(encoding).newEncoder();
    Writer out = new BufferedWriter(new OutputStreamWriter(outputStream, encoder.charset()));
    out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
    // Never an empty-element tag: the application rewrites the start tag "<AUTOSAR ...>".
    out.write("<AUTOSAR xmlns=\"" + escape(getNamespace(), encoder) + "\"");
    for (Map.Entry<String, String> attribute : rootAttributes.entrySet()) {
      out.write(" " + attribute.getKey() + "=\"" + escape(attribute.getValue(), encoder) + "\"");
    }
    out.write(">");
    if (!getContents().isEmpty()) {
      writeFeatures(out, getContents().get(0), 1, encoder);
    }
    out.write("\n</AUTOSAR>\n");
    out.flush();
  }

  // Writes the features of an object in the order of the class; an indent below 0 writes all on
  // one line (used for mixed content, whose text follows the features).
  private void writeFeatures(Writer out, EObject eObject, int indent, CharsetEncoder encoder) throws IOException {
    for (EStructuralFeature feature : eObject.eClass().getEAllStructuralFeatures()) {
      if (!XmlNames.isSaved(feature) || FeatureMapUtil.isFeatureMap(feature) || !eObject.eIsSet(feature)) {
        continue;
      }
      String name = XmlNames.xml(feature);
      if (feature instanceof EAttribute) {
        EDataType type = (EDataType) feature.getEType();
        for (Object value : values(eObject, feature)) {
          newLine(out, indent);
          out.write("<" + name + ">" + escape(EcoreUtil.convertToString(type, value), encoder) + "</" + name + ">");
        }
      } else if (((EReference) feature).isContainment()) {
        newLine(out, indent);
        out.write("<" + name + ">");
        for (Object child : values(eObject, feature)) {
          EObject childObject = (EObject) child;
          boolean inline = indent < 0 || ExtendedMetaData.INSTANCE.getMixedFeature(childObject.eClass()) != null;
          String childName = XmlNames.xml(childObject.eClass());
          newLine(out, indent < 0 ? -1 : indent + 1);
          if (isEmpty(childObject)) {
            out.write("<" + childName + "/>");
            continue;
          }
          out.write("<" + childName + ">");
          writeFeatures(out, childObject, inline ? -1 : indent + 2, encoder);
          writeText(out, childObject, encoder);
          if (!inline) {
            newLine(out, indent + 1);
          }
          out.write("</" + childName + ">");
        }
        newLine(out, indent);
        out.write("</" + name + ">");
      } else {
        int featureID = eObject.eClass().getFeatureID(feature);
        Map<String, String> dests = AutosarObjectUtil.getEObjectAbstractDests(eObject);
        int index = 0;
        for (Object value : values(eObject, feature)) {
          EObject target = (EObject) value;
          String path = AutosarURIFactory.getURIFragment(target);
          String dest = dests != null ? dests.get(AutosarObjectUtil.key(featureID, index)) : null;
          index++;
          if (path == null) {
            continue; // a target without a path cannot be written
          }
          if (dest == null) {
            dest = XmlNames.xml(target.eClass());
            for (Object adapter : target.eAdapters()) {
              if (adapter instanceof ProxyDest) {
                dest = ((ProxyDest) adapter).dest;
              }
            }
          }
          newLine(out, indent);
          out.write("<" + name + " DEST=\"" + escape(dest, encoder) + "\">" + escape(path, encoder) + "</" + name + ">");
        }
      }
    }
  }

  // True for an object with nothing to write (written as an empty-element tag).
  private static boolean isEmpty(EObject eObject) {
    for (EStructuralFeature feature : eObject.eClass().getEAllStructuralFeatures()) {
      if (XmlNames.isSaved(feature) && eObject.eIsSet(feature)) {
        return false;
      }
    }
    return true;
  }

  // The text entries of a mixed-content object.
  private static void writeText(Writer out, EObject eObject, CharsetEncoder encoder) throws IOException {
    EStructuralFeature mixed = ExtendedMetaData.INSTANCE.getMixedFeature(eObject.eClass());
    if (mixed != null) {
      for (FeatureMap.Entry entry : (FeatureMap) eObject.eGet(mixed)) {
        if (FeatureMapUtil.isText(entry) || FeatureMapUtil.isCDATA(entry)) {
          out.write(escape(String.valueOf(entry.getValue()), encoder));
        }
      }
    }
  }

  // The values of a feature without resolving proxies (saving must not change the model).
  private static List<?> values(EObject eObject, EStructuralFeature feature) {
    Object value = eObject.eGet(feature, false);
    if (feature.isMany()) {
      return value instanceof InternalEList ? ((InternalEList<?>) value).basicList() : (List<?>) value;
    }
    return java.util.Collections.singletonList(value);
  }

  private static void newLine(Writer out, int indent) throws IOException {
    if (indent >= 0) {
      out.write('\n');
      for (int i = 0; i < indent; i++) {
        out.write("  ");
      }
    }
  }

  // Escapes markup characters, and writes characters the encoding lacks as character references.
  private static String escape(String text, CharsetEncoder encoder) {
    StringBuilder result = new StringBuilder(text.length());
    for (int i = 0; i < text.length();) {
      int c = text.codePointAt(i);
      String s = new String(Character.toChars(c));
      i += Character.charCount(c);
      switch (c) {
        case '&': result.append("&amp;"); break;
        case '<': result.append("&lt;"); break;
        case '>': result.append("&gt;"); break;
        case '"': result.append("&quot;"); break;
        default:
          if (encoder.canEncode(s)) {
            result.append(s);
          } else {
            result.append("&#").append(c).append(';');
          }
      }
    }
    return result.toString();
  }
}
