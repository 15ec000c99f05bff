/*
 * Checks that AutosarFile recognises an AUTOSAR input file by its root element and namespace,
 * reports its namespace and encoding, and can put root attributes back after the file is
 * rewritten, and that AutosarReleaseDescriptorFactory picks the most specific release accepting
 * every file. Each test writes small files into a folder that the TemporaryFolder rule creates
 * anew for each test.
 */
package vector.davinci.eclipse.rcp.ecuextract.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import autosar312.util.Autosar312ReleaseDescriptor;
import autosar314.util.Autosar314ReleaseDescriptor;
import autosar3x.util.Autosar3xReleaseDescriptor;
import vector.davinci.eclipse.rcp.ecuextract.Run;
import vector.davinci.eclipse.rcp.ecuextract.tasks.factories.AutosarReleaseDescriptorFactory;

/**
 * What an input file tells about itself, and the release chosen from it.
 */
public class AutosarFileTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Writes one empty AUTOSAR root per version, named 0.arxml, 1.arxml and so on by the list size,
   * and returns the factory's pick for all the files.
   */
  private AutosarReleaseDescriptor release(String... releases) throws Exception
  {
    List<AutosarFile> files = new ArrayList<AutosarFile>();
    for (String release : releases)
    {
      File file = Run.write(tmp.getRoot(), files.size() + ".arxml", "<AUTOSAR xmlns=\"http://autosar.org/" + release + "\"/>");
      files.add(new AutosarFile(file));
    }
    return AutosarReleaseDescriptorFactory.createAutosarReleaseDescriptor(files);
  }

  @Test
  public void releaseIsTheMostSpecificThatAcceptsAllFiles() throws Exception
  {
    assertSame(Autosar314ReleaseDescriptor.INSTANCE, release("3.1.4", "3.1.4"));
    // The 3.1.2 release lists 3.1.0 to 3.1.2 and the 3.1.4 release lists only 3.1.4, so 3.1.2 is
    // expected, though 3.x accepts both files too.
    assertSame(Autosar312ReleaseDescriptor.INSTANCE, release("3.1.2", "3.1.0"));
    assertSame(Autosar3xReleaseDescriptor.INSTANCE, release("3.0.3"));
    // Only the 3.x release lists both 3.0.1 and 3.1.4.
    assertSame(Autosar3xReleaseDescriptor.INSTANCE, release("3.0.1", "3.1.4"));
    // No release lists 4.0.3.
    assertNull(release("3.1.4", "4.0.3"));
  }

  @Test
  public void onlyAutosarXmlIsAutosarFile() throws Exception
  {
    assertTrue(new AutosarFile(Run.write(tmp.getRoot(), "a.arxml", "<AUTOSAR xmlns=\"http://autosar.org/3.1.2\"/>")).isAutosarFile());
    // A .arxml name is not enough: b.arxml, whose namespace is outside autosar.org, gives false,
    // as do an ECUC root and plain text.
    assertFalse(new AutosarFile(Run.write(tmp.getRoot(), "b.arxml", "<AUTOSAR xmlns=\"http://example.org/3.1.2\"/>")).isAutosarFile());
    assertFalse(new AutosarFile(Run.write(tmp.getRoot(), "c.xml", "<ECUC xmlns=\"http://autosar.org/3.1.2\"/>")).isAutosarFile());
    assertFalse(new AutosarFile(Run.write(tmp.getRoot(), "d.txt", "no xml")).isAutosarFile());
  }

  @Test
  public void rootAttributesAreRestoredInTheFileEncoding() throws Exception
  {
    String root = "<AUTOSAR xmlns=\"http://autosar.org/3.1.2\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
        + "xsi:schemaLocation=\"http://autosar.org/3.1.2 AUTOSAR_312.xsd\">";
    File file = tmp.newFile("sys.arxml");
    // é is one byte in ISO-8859-1; a restore that rewrote the file in UTF-8 would make it two
    // bytes, and the final check, which decodes as ISO-8859-1, would fail.
    Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + root + "<!-- \u00e9 --></AUTOSAR>")
        .getBytes(StandardCharsets.ISO_8859_1));
    AutosarFile autosarFile = new AutosarFile(file);
    assertEquals("http://autosar.org/3.1.2", autosarFile.getNameSpace());
    assertEquals("ISO-8859-1", autosarFile.getEncoding());

    // A saved model writes the root element without the schema location
    Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<AUTOSAR xmlns=\"http://autosar.org/3.1.2\">"
        + "<!-- \u00e9 --></AUTOSAR>").getBytes(StandardCharsets.ISO_8859_1));
    // Expected to bring back the schema location read before the overwrite, keeping the namespace
    // and the file encoding.
    autosarFile.restoreAUTOSARAttributes();
    String restored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(restored, restored.contains("xsi:schemaLocation=\"http://autosar.org/3.1.2 AUTOSAR_312.xsd\""));
    assertTrue(restored, restored.contains("xmlns=\"http://autosar.org/3.1.2\"") && restored.contains("<!-- \u00e9 -->"));
  }
}
