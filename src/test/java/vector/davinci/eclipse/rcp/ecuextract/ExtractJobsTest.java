/*
 * Runs the application end to end through Run with real command lines over the Arxml fixtures.
 * Each test checks the exit code, the message IDs and the lines printed to Run's output, then
 * reads the written files through Arxml to assert which shortName paths were kept or removed. Each
 * test works in its own temporary folder.
 */
package vector.davinci.eclipse.rcp.ecuextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The extract jobs (2, 3, 4 and 11 of the job list), each run as a user runs it, over the test
 * system description: sys1.arxml (Can1, Can2, Can3, Ecu1, Ecu2, the software components) and
 * sys2.arxml (Lin1, Ecu3).
 */
public class ExtractJobsTest
{
  /**
   * The output folders of each test live under this new root, which is removed after the test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static String processed(String types)
  {
    // The line printed when elements of a type are processed; the tests use it to see which
    // transformations ran.
    return "0263: Processing elements of type " + types;
  }

  @Test
  public void extractForOneEcu() throws Exception
  {
    File out = tmp.newFolder("out");
    // In a plain extract, both system files are copied into out under their own names and
    // rewritten there.
    Run run = new Run(tmp.getRoot(), "-o", out.getPath(), "-m", "Ecu1", Arxml.SYS1.getPath(), Arxml.SYS2.getPath());
    assertEquals(run.toString(), 0, run.exitValue);
    // 262 is the message that Application's run adds after a successful save.
    assertTrue(run.toString(), run.has(262) && run.output.contains(processed("EndToEndProtectionSet")));
    assertFalse(run.toString(), run.output.contains(processed("SignalMapping")));
    // The log is named after the ECU, and its messages carry the DVECUExGen prefix with a
    // four-digit ID, as 0262 here.
    assertTrue(new String(Files.readAllBytes(new File(out, "Ecu1.ECUExtractGen.log.txt").toPath()), StandardCharsets.UTF_8)
        .contains("DVECUExGen0262"));

    Arxml sys1 = new Arxml(new File(out, "sys1.arxml"));
    Arxml sys2 = new Arxml(new File(out, "sys2.arxml"));
    assertTrue(sys1.text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
    // The written file is UTF-8 and declares the 3.1.4 namespace with its schema location.
    assertTrue(sys1.text.contains("<AUTOSAR xmlns=\"http://autosar.org/3.1.4\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
        + " xsi:schemaLocation=\"http://autosar.org/3.1.4 autosar_3-1-4.xsd\">"));
    // the other ECUs with their connectors, and what only they use
    for (String gone : new String[] { "/Com/Ecu2", "/Com/Can3", "/Com/FrameB", "/Com/PduB", "/Com/Diag", "/Com/SysDiag" })
      assertFalse(gone, sys1.has(gone));
    assertFalse(sys2.has("/Lin/Ecu3"));
    // The frame triggerings keep only Ecu1's frame ports; references to ports of removed ECUs are
    // gone.
    assertEquals(Arrays.asList("/Com/Ecu1/Ecu1Can1/FpA"), sys1.all("/Com/Can1/Can1Ch/FT_A", "FRAME-PORTS-REF"));
    assertEquals(Arrays.asList("/Com/Ecu1/Ecu1Lin/FpL"), sys2.all("/Lin/Lin1/LinCh/FT_L", "FRAME-PORTS-REF"));
    // Ecu1 and what it uses
    for (String kept : new String[] { "/Com/Ecu1/Ecu1Can1", "/Com/Ecu1/Ecu1Lin", "/Com/Can1/Can1Ch", "/Com/FrameA", "/Com/PduA",
        "/Com/Speed", "/Com/SysSpeed" })
      assertTrue(kept, sys1.has(kept));
    for (String kept : new String[] { "/Lin/Lin1/LinCh", "/Lin/FrameL", "/Lin/PduL", "/Lin/SpeedL" })
      assertTrue(kept, sys2.has(kept));
  }

  @Test
  public void extractWithChosenClusters() throws Exception
  {
    File out = tmp.newFolder("out");
    // Each bracketed pair names a cluster and the input file that holds it; Can2 is left out of
    // the list.
    Run run = new Run(tmp.getRoot(), "-o", out.getPath(), "-m", "Ecu1 (Can1 sys1.arxml) (Lin1 sys2.arxml)", Arxml.SYS1.getPath(),
        Arxml.SYS2.getPath());
    assertEquals(run.toString(), 0, run.exitValue);
    // With chosen clusters, SignalMapping and IPduMapping are processed, which the plain extract
    // above does not do for SignalMapping.
    assertTrue(run.toString(), run.output.contains(processed("SignalMapping")) && run.output.contains(processed("IPduMapping")));

    Arxml sys1 = new Arxml(new File(out, "sys1.arxml"));
    Arxml sys2 = new Arxml(new File(out, "sys2.arxml"));
    assertTrue(sys1.has("/Com/Can1/Can1Ch") && sys2.has("/Lin/Lin1/LinCh"));
    // Can2 is not chosen although Ecu1 has a connector on it
    assertFalse(sys1.has("/Com/Can2"));
  }

  @Test
  public void extractIntoOneFile() throws Exception
  {
    File out = tmp.newFolder("out");
    File tempDir = new File(System.getProperty("java.io.tmpdir"));
    // A snapshot of the system temp directory, taken to find any folder this run creates and
    // leaves behind.
    Set<String> before = new HashSet<String>(Arrays.asList(tempDir.list()));
    // the input as a folder
    Run run = new Run(tmp.getRoot(), "-o", out.getPath(), "-m", "Ecu1", "-a", new File(out, "ecu1.arxml").getPath(),
        Arxml.SYS1.getParent());
    assertEquals(run.toString(), 0, run.exitValue);
    // With -a only the merged file and the log end up in out, because the copies go to a temporary
    // directory.
    assertEquals(new HashSet<String>(Arrays.asList("ecu1.arxml", "Ecu1.ECUExtractGen.log.txt")),
        new HashSet<String>(Arrays.asList(out.list())));
    for (String name : tempDir.list())
    {
      // a working folder of this run would hold the copies of the inputs
      assertFalse(name, !before.contains(name) && new File(tempDir, name + "/sys1.arxml").exists());
    }

    Arxml merged = new Arxml(new File(out, "ecu1.arxml"));
    // Paths from both sys1 and sys2 appear in the one merged file.
    assertTrue(merged.has("/Com/Ecu1") && merged.has("/Lin/Lin1/LinCh") && merged.has("/Swc/Top/SwcA_Proto"));
    assertFalse(merged.has("/Com/Ecu2") || merged.has("/Lin/Ecu3"));
  }

  @Test
  public void releaseOfTheInputs() throws Exception
  {
    // Inputs in the 3.1.2 namespace process SwcToImplMapping but not EndToEndProtectionSet, unlike
    // the 3.1.4 run in extractForOneEcu.
    Run run312 = runWithNamespace("3.1.2");
    assertEquals(run312.toString(), 0, run312.exitValue);
    assertTrue(run312.toString(), run312.output.contains(processed("SwcToImplMapping")));
    assertFalse(run312.toString(), run312.output.contains(processed("EndToEndProtectionSet")));

    Run run30 = runWithNamespace("3.0.3");
    assertEquals(run30.toString(), 0, run30.exitValue);
    assertTrue(run30.toString(), run30.output.contains(processed("EndToEndProtectionSet")));

    Run run32 = runWithNamespace("3.2.1");
    // 3.2.1 gives message 3, which Application reports when no release descriptor is found, and a
    // nonzero exit code.
    assertTrue(run32.toString(), run32.has(3));
    assertNotEquals(0, run32.exitValue);
  }

  /** The extract for Ecu1 over copies of sys1 and sys2 in another AUTOSAR namespace. */
  private Run runWithNamespace(String release) throws Exception
  {
    File in = tmp.newFolder(release);
    for (File file : new File[] { Arxml.SYS1, Arxml.SYS2 })
    {
      String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
      // Only the root's default namespace declaration is rewritten; everything else stays as in
      // the 3.1.4 files.
      Run.write(in, file.getName(), text.replace("xmlns=\"http://autosar.org/3.1.4\"", "xmlns=\"http://autosar.org/" + release + "\""));
    }
    File out = tmp.newFolder(release + "-out");
    // The folder is the only input, so both copies are taken from it.
    return new Run(tmp.getRoot(), "-o", out.getPath(), "-m", "Ecu1", in.getPath());
  }

  @Test
  public void ecuThatNoFileHolds() throws Exception
  {
    Run run = new Run(tmp.getRoot(), "-o", tmp.newFolder("out").getPath(), "-m", "Ecu9", Arxml.SYS1.getPath());
    // Ecu9 is in no file, so Application's EcuInstance check fails and message 1 is reported with
    // the name.
    assertTrue(run.toString(), run.has(1));
    assertNotEquals(0, run.exitValue);
  }

  @Test
  public void fileThatIsNotAutosar() throws Exception
  {
    // The file is well-formed XML but not AUTOSAR: it is skipped with 266, and since it is the
    // only input, nothing is left and 28 follows.
    File pom = Run.write(tmp.getRoot(), "pom.xml", "<?xml version=\"1.0\"?><project/>");
    Run run = new Run(tmp.getRoot(), "-o", tmp.newFolder("out").getPath(), "-m", "Ecu1", pom.getPath());
    assertTrue(run.toString(), run.has(266) && run.has(28));
    assertNotEquals(0, run.exitValue);
  }
}
