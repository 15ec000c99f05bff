package vector.davinci.eclipse.rcp.ecuextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A written AUTOSAR file, its elements found by their shortName path ("/Com/Ecu1"). Also runs the
 * extract over the test system description (src/test/resources/extract).
 */
public final class Arxml
{
  public static final File SYS1 = new File("src/test/resources/extract/sys1.arxml").getAbsoluteFile();
  public static final File SYS2 = new File("src/test/resources/extract/sys2.arxml").getAbsoluteFile();

  public final String text;
  private final Map<String, Element> elements = new HashMap<String, Element>();

  public Arxml(File file) throws Exception
  {
    text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    index(factory.newDocumentBuilder().parse(file).getDocumentElement(), "");
  }

  private void index(Element element, String path)
  {
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && "SHORT-NAME".equals(n.getLocalName()))
      {
        path += "/" + n.getTextContent();
        elements.put(path, element);
      }
    }
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
        index((Element) n, path);
    }
  }

  public boolean has(String path)
  {
    return elements.containsKey(path);
  }

  /** The contents of the elements of this tag (e.g. the targets of FRAME-PORTS-REF) at any depth below the element. */
  public List<String> all(String path, String tag)
  {
    Element element = elements.get(path);
    assertNotNull(path, element);
    List<String> targets = new ArrayList<String>();
    NodeList found = element.getElementsByTagNameNS("*", tag);
    for (int i = 0; i < found.getLength(); i++)
      targets.add(found.item(i).getTextContent());
    return targets;
  }

  /** Runs the extract for -m ecu over sys1.arxml and sys2.arxml into dir/out and reads both results. */
  public static Arxml[] extract(File dir, String ecu) throws Exception
  {
    File out = new File(dir, "out");
    out.mkdirs();
    Run run = new Run(dir, "-o", out.getPath(), "-m", ecu, SYS1.getPath(), SYS2.getPath());
    assertEquals(run.toString(), 0, run.exitValue);
    return new Arxml[] { new Arxml(new File(out, "sys1.arxml")), new Arxml(new File(out, "sys2.arxml")) };
  }
}
