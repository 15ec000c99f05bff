package vector.davinci.eclipse.rcp.ecuextract.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vector.davinci.eclipse.rcp.ecuextract.Run;

/**
 * The merge jobs as a user runs them, on the files in src/test/resources/merge: a.arxml and b.arxml
 * share the package Com (Pdu1 with one mapping each, Tp1 with another multicast value), a has Ecu1
 * and /SigsA/SysSigA, b (ISO-8859-1) has Ecu2 and /SigsB/SigA referring to /SigsA/SysSigA, with
 * the revision label "R\u00e9vision 1"; extract.arxml and
 * cluster.arxml are extracts of Ecu1 with a CAN and a LIN cluster.
 */
public class MergeJobsTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File dir;

  @Before
  public void setUp() throws Exception
  {
    dir = tmp.getRoot();
    for (String name : new String[] { "a.arxml", "b.arxml", "extract.arxml", "cluster.arxml" })
      Files.copy(new File("src/test/resources/merge", name).toPath(), new File(dir, name).toPath());
    new File(dir, "out").mkdir();
  }

  /** The merged file in dir. */
  private String read(String name) throws Exception
  {
    return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
  }

  private static int count(String text, String part)
  {
    return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }

  private static int names(String text, String shortName)
  {
    return count(text, "<SHORT-NAME>" + shortName + "</SHORT-NAME>");
  }

  private static Set<File> tempDirs()
  {
    File[] dirs = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("dvecuexgen"));
    return new HashSet<File>(Arrays.asList(dirs));
  }

  @Test
  public void job5MergesFiles() throws Exception
  {
    Set<File> before = tempDirs();
    Run run = new Run(dir, "-d", "-o", "out", "-a", "merged.arxml", "a.arxml", "b.arxml");
    assertEquals(run.toString(), 0, run.exitValue);
    assertTrue(run.toString(), run.has(268) && run.has(520) && run.has(262));
    String merged = read("merged.arxml");
    for (String name : new String[] { "Com", "Pdu1", "Tp1", "Ecu1", "Ecu2", "SigsA", "SysSigA", "SigsB", "SigAInPdu1", "SigBInPdu1", "CanCtrl", "LinCtrl" })
      assertEquals(name + "\n" + merged, 1, names(merged, name));
    assertEquals(merged, 2, names(merged, "SigA"));
    // References within and across the inputs; the first file's value wins the conflict.
    assertEquals(merged, 2, count(merged, ">/SigsA/SysSigA</SYSTEM-SIGNAL-REF>"));
    assertEquals(merged, 1, count(merged, ">/SigsB/SigA</SIGNAL-REF>"));
    assertTrue(merged, merged.contains("<MULTICAST-ADDRESSING>false<") && !merged.contains(">true<"));
    // The text of the ISO-8859-1 file survives (the 3.1.4 stylesheet writes UTF-8).
    assertTrue(merged, merged.contains("encoding=\"UTF-8\"") && merged.contains(">R\u00e9vision 1<"));
    assertTrue(merged, merged.contains("xsi:schemaLocation=\"http://autosar.org/3.1.4 autosar_3-1-4.xsd\""));
    // The log stays in the -o folder; the temporary working folder is gone.
    File[] logs = new File(dir, "out").listFiles((d, n) -> n.endsWith(".ECUExtractGen.log.txt"));
    assertEquals(1, logs.length);
    assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("DVECUExGen0520:"));
    Set<File> left = tempDirs();
    left.removeAll(before);
    for (File temp : left)
      assertFalse(temp.toString(), new File(temp, "b.arxml").exists());
  }

  @Test
  public void job6AddsClusterToEcuExtract() throws Exception
  {
    Run run = new Run(dir, "extract.arxml", "cluster.arxml", "-a", "merged.arxml");
    assertEquals(run.toString(), 0, run.exitValue);
    assertTrue(run.toString(), run.has(269) && !run.has(268) && !run.has(259));
    String merged = read("merged.arxml");
    for (String name : new String[] { "Sys", "Ecu1Extract", "Com", "Ecu1", "CanConn", "LinConn", "CanCtrl", "LinCtrl", "CanCluster", "LinCluster", "CanFrame",
        "LinFrame", "Speed" })
      assertEquals(name + "\n" + merged, 1, names(merged, name));
    assertEquals(merged, 1, count(merged, ">/Com/Ecu1</FIBEX-ELEMENTS-REF>"));
    assertTrue(merged, merged.contains(">/Com/CanCluster</FIBEX-ELEMENTS-REF>") && merged.contains(">/Com/LinCluster</FIBEX-ELEMENTS-REF>"));
    assertTrue(merged, merged.contains(">/Com/CanCluster/CanChannel</CHANNEL-REF>") && merged.contains(">/Com/Ecu1/LinCtrl</COMM-CONTROLLER-REF>"));

    // Cluster mode takes exactly two extracts.
    run = new Run(dir, "extract.arxml", "cluster.arxml", "a.arxml", "-a", "merged3.arxml");
    assertTrue(run.toString(), run.has(25) && run.exitValue != 0);
    assertFalse(new File(dir, "merged3.arxml").exists());
  }

  @Test
  public void job7TypeSpecificMergeModes() throws Exception
  {
    Run run = new Run(dir, "-d", "-o", "out", "-a", "merged.arxml", "-y", "EcuInstance_SINGLE_INSTANCE|ISignal_FLAT", "a.arxml", "b.arxml");
    assertEquals(run.toString(), 0, run.exitValue);
    assertFalse(run.toString(), run.has(531) || run.has(532));
    String merged = read("merged.arxml");
    // SINGLE_INSTANCE: Ecu2 is merged into Ecu1 (520 for the name); FLAT: /SigsB/SigA into /Com/SigA.
    assertTrue(run.toString(), run.has(520));
    assertEquals(merged, 0, names(merged, "Ecu2"));
    assertEquals(merged, 1, names(merged, "Ecu1"));
    assertEquals(merged, 2, names(merged, "CanCtrl") + names(merged, "LinCtrl"));
    assertEquals(merged, 1, names(merged, "SigA"));
    assertEquals(merged, 2, count(merged, ">/Com/SigA</SIGNAL-REF>"));

    // A bad entry (532) and an unknown type (531) are skipped; the rest still merges.
    run = new Run(dir, "-d", "-o", "out", "-a", "merged2.arxml", "-y", "EcuInstance_SINGLE_INSTANCE|ISignal_FLATTER|NoSuchType_FLAT", "a.arxml", "b.arxml");
    assertEquals(run.toString(), 0, run.exitValue);
    assertTrue(run.toString(), run.has(532) && run.output.contains("DVECUExGen0531: NoSuchType "));
    merged = read("merged2.arxml");
    assertEquals(merged, 0, names(merged, "Ecu2"));
    assertEquals(merged, 2, names(merged, "SigA"));
    assertEquals(merged, 1, names(merged, "Pdu1"));
  }
}
