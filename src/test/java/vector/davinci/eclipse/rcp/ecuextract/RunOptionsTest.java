/*
 * Each test starts the program through Run in the temporary folder on a system description with
 * two ECU instances, then checks the message ids, the exit value and the files the run leaves
 * behind. The tests cover appending to a log file given with -l together with -v, creating a
 * missing output folder only when -c is given, and overwriting an existing output file only when
 * -r is given.
 */
package vector.davinci.eclipse.rcp.ecuextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Log file, verbosity, output directory creation and replacing of files (jobs 8 to 10).
 */
public class RunOptionsTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File dir;

  @Before
  public void setUp() throws Exception
  {
    dir = tmp.getRoot();
    // The system description holds two ECU instances, so an extract of Ecu1 can be told from a
    // copy of the input because Ecu2 must be missing from it.
    Run.write(dir, "sys.arxml", "<AUTOSAR xmlns=\"http://autosar.org/3.1.4\"><TOP-LEVEL-PACKAGES><AR-PACKAGE><SHORT-NAME>Com</SHORT-NAME>"
        + "<ELEMENTS><ECU-INSTANCE><SHORT-NAME>Ecu1</SHORT-NAME></ECU-INSTANCE><ECU-INSTANCE><SHORT-NAME>Ecu2</SHORT-NAME></ECU-INSTANCE>"
        + "</ELEMENTS></AR-PACKAGE></TOP-LEVEL-PACKAGES></AUTOSAR>");
  }

  private static String read(File file) throws Exception
  {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void logFileIsAppendedAndVerboseAddsDetails() throws Exception
  {
    new File(dir, "out").mkdir();
    // The first run finds an empty out folder and succeeds; the same command in the second run
    // then meets the out/sys.arxml it wrote.
    Run run = new Run(dir, "-o", "out", "-m", "Ecu1", "-l", "run.log", "-v", "sys.arxml");
    assertTrue(run.toString(), run.has(262) && run.output.contains("Generated files:"));
    assertTrue(run.output.contains(new File(dir, "out/sys.arxml").getAbsolutePath()));
    // When -l names a log file, no default log file is expected in the output folder.
    assertFalse(new File(dir, "out/Ecu1.ECUExtractGen.log.txt").exists());

    run = new Run(dir, "-o", "out", "-m", "Ecu1", "-l", "run.log", "-v", "sys.arxml");
    assertTrue(run.toString(), run.has(12) && run.output.contains("help: To replace files use -r option."));
    String log = read(new File(dir, "run.log"));
    assertEquals(log, 2, log.split("Copyright").length - 1);
    assertTrue(log, log.contains("DVECUExGen0262:") && log.contains("DVECUExGen0012:") && log.contains("help: To replace files"));
  }

  @Test
  public void outputDirectoryIsCreatedOnlyWithC() throws Exception
  {
    Run run = new Run(dir, "-o", "out", "-m", "Ecu1", "-l", "run.log", "sys.arxml");
    // Without -c the missing out folder is reported as 5, even though the -l log path lies in the
    // existing folder.
    assertTrue(run.toString(), run.has(5) && run.exitValue != 0);
    // The default log file would go into the missing folder
    run = new Run(dir, "-o", "out", "-m", "Ecu1", "sys.arxml");
    assertTrue(run.toString(), run.has(26) && run.exitValue != 0);
    // Neither failing run creates the folder.
    assertFalse(new File(dir, "out").exists());

    run = new Run(dir, "-o", "out", "-c", "-m", "Ecu1", "sys.arxml");
    assertEquals(run.toString(), 0, run.exitValue);
    // With -c the folder is created and receives both the extract and the default log named after
    // the ECU.
    assertTrue(new File(dir, "out/sys.arxml").isFile() && new File(dir, "out/Ecu1.ECUExtractGen.log.txt").isFile());
  }

  @Test
  public void existingOutputIsReplacedOnlyWithR() throws Exception
  {
    new File(dir, "out").mkdir();
    // The old content shows whether the next run touched the file.
    File output = Run.write(dir, "out/sys.arxml", "old");
    Run run = new Run(dir, "-o", "out", "-m", "Ecu1", "sys.arxml");
    assertTrue(run.toString(), run.has(12) && run.exitValue != 0);
    // The refused run left the existing file unchanged.
    assertEquals("old", read(output));

    run = new Run(dir, "-o", "out", "-m", "Ecu1", "-r", "sys.arxml");
    assertEquals(run.toString(), 0, run.exitValue);
    String extract = read(output);
    // The replacement is a real extract: Ecu1 is kept and Ecu2 is gone.
    assertTrue(extract, extract.contains("<SHORT-NAME>Ecu1</SHORT-NAME>") && !extract.contains("Ecu2"));
  }
}
