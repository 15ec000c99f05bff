package vector.davinci.eclipse.rcp.ecuextract.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vector.davinci.eclipse.rcp.ecuextract.Arxml;
import vector.davinci.eclipse.rcp.ecuextract.Run;

/**
 * The command line rules, each through a run of the program.
 */
public class ParseCommandLineTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File dir;
  private String a;
  private String b;

  @Before
  public void setUp() throws Exception
  {
    dir = tmp.getRoot();
    a = Run.write(dir, "a.arxml", "<AUTOSAR xmlns=\"http://autosar.org/3.1.4\"/>").getPath();
    b = Run.write(dir, "b.arxml", "<AUTOSAR xmlns=\"http://autosar.org/3.1.4\"/>").getPath();
  }

  /** The run stops while parsing with the given error. */
  private void assertParseError(int id, String... args) throws Exception
  {
    Run run = new Run(dir, args);
    assertTrue(run.toString(), run.has(id) && run.has(13));
    assertFalse(run.toString(), run.has(272));
    assertTrue(run.toString(), run.exitValue != 0);
  }

  @Test
  public void helpPrintsUsage() throws Exception
  {
    Run run = new Run(dir, "-h");
    assertEquals(run.toString(), 0, run.exitValue);
    assertTrue(run.toString(), run.output.contains("Usage:") && run.has(277));
  }

  @Test
  public void missingArguments() throws Exception
  {
    assertParseError(20);
    assertParseError(20, "-m", "Ecu1", a);
    assertParseError(19, "-o", dir.getPath(), "-m", "Ecu1");
    assertParseError(21, "-o", dir.getPath(), a);
    assertParseError(24, "-d", "-o", dir.getPath(), a);
  }

  @Test
  public void missingInputFile() throws Exception
  {
    Run run = new Run(dir, "-o", dir.getPath(), "-m", "Ecu1", "missing.arxml");
    assertTrue(run.toString(), run.has(11) && run.output.contains(new File(dir, "missing.arxml").getAbsolutePath()));
    assertTrue(run.exitValue != 0);
  }

  @Test
  public void existingMergedFileNeedsReplace() throws Exception
  {
    assertParseError(18, "-d", "-o", dir.getPath(), "-a", a, b);
  }

  @Test
  public void clusterSpecification() throws Exception
  {
    assertParseError(30, "-d", "-o", dir.getPath(), "-a", "m.arxml", "-m", "Ecu1 (Can1 a.arxml)", a);
    assertParseError(31, "-o", dir.getPath(), "-m", "Ecu1 (Can1 a.arxml) (Can1 b.arxml)", a);
    // A malformed pair is skipped with a warning, and the run goes on
    Run run = new Run(dir, "-o", dir.getPath(), "-m", "Ecu1 Can1 a.arxml", "missing.arxml");
    assertTrue(run.toString(), run.has(533) && run.has(11));
    // An even element count is reported, the run goes on and exits with an error
    run = new Run(dir, "-o", tmp.newFolder("out").getPath(), "-m", "Ecu1 (Can1", Arxml.SYS1.getPath());
    assertTrue(run.toString(), run.has(32) && run.has(262) && run.exitValue != 0);
  }

  @Test
  public void outputDirectoryKeepsClusterModeOff() throws Exception
  {
    // Two files and -a without -m add a cluster to an ECU extract, unless -o is given
    assertParseError(21, "-o", dir.getPath(), "-a", "m.arxml", a, b);
  }

  @Test
  public void invalidMergeModesAreReported() throws Exception
  {
    Run run = new Run(dir, "-d", "-o", dir.getPath(), "-y", "ISignal|EcuInstance_BOGUS|EcuInstance_FLAT", a);
    assertEquals(run.toString(), 2, run.output.split("DVECUExGen0532:").length - 1);
    assertTrue(run.toString(), run.has(24));
  }
}
