/*
 * Runs the command-line extract as a chain of steps: it parses the arguments, resets the
 * workspace, prepares the output directory, copies the AUTOSAR inputs there, derives the release
 * from the copies, links them into a new project and loads them. Then, unless it is only merging
 * or adding a cluster, it checks the considered ECU and transforms the model. The result is saved
 * either back into the copied files or as one merged file. Each task is announced by its message
 * ID before it runs, and run returns false at the first failing step. start then prints the
 * epilogue and turns the outcome and the error count into the exit code. All settings come from
 * the static Parameters fields, which ParseCommandLine fills and prepareOutputDir may change.
 */
package vector.davinci.eclipse.rcp.ecuextract;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

import vector.davinci.eclipse.rcp.ecuextract.tasks.LoadModel;
import vector.davinci.eclipse.rcp.ecuextract.tasks.MergeResultIntoOneFile;
import vector.davinci.eclipse.rcp.ecuextract.tasks.Parameters;
import vector.davinci.eclipse.rcp.ecuextract.tasks.ParseCommandLine;
import vector.davinci.eclipse.rcp.ecuextract.tasks.ResetWorkspace;
import vector.davinci.eclipse.rcp.ecuextract.tasks.SaveEcuExtract;
import vector.davinci.eclipse.rcp.ecuextract.tasks.TaskInterface;
import vector.davinci.eclipse.rcp.ecuextract.tasks.TransformModel;
import vector.davinci.eclipse.rcp.ecuextract.tasks.factories.AutosarReleaseDescriptorFactory;
import vector.davinci.eclipse.rcp.ecuextract.util.file.AutosarFile;
import vector.davinci.eclipse.rcp.ecuextract.util.file.WorkspaceUtil;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * The headless application: runs the tasks in order and stops at the first one that fails.
 */
public class Application implements IApplication
{
  /**
   * Returned when a step fails, an exception escapes run, or errors were counted; otherwise start
   * returns IApplication.EXIT_OK.
   */
  public static final Integer EXIT_ERROR = Integer.valueOf(1);

  /**
   * Name of the AUTOSAR project created in the workspace for the copied input files.
   */
  private static final String PROJECT_NAME = "DVECUExGen"; //$NON-NLS-1$

  @Override
  public Object start(IApplicationContext context) throws Exception
  {
    // run adds to this only after a successful save, so on any failure the epilogue gets an empty
    // list.
    List<AutosarFile> generatedFiles = new ArrayList<AutosarFile>();
    boolean success;
    try
    {
      success = run(context, generatedFiles);
    }
    catch (Exception ex)
    {
      // An exception from any step is reported as message 26 instead of escaping, so the epilogue
      // below still prints.
      ApplicationOutput.addMessage(26, new Object[] { ex }, null, null);
      success = false;
    }
    ApplicationOutput.printEpilogue(generatedFiles);
    // A run whose steps all return true still exits with EXIT_ERROR if any error was counted on
    // the way; for example, success true with an error count of 1 gives EXIT_ERROR.
    return success && ApplicationOutput.getErrorCount() == 0 ? IApplication.EXIT_OK : EXIT_ERROR;
  }

  @Override
  public void stop()
  {
  }

  private static boolean run(IApplicationContext context, List<AutosarFile> generatedFiles) throws Exception
  {
    // Every later step reads the static Parameters fields, so parsing the command line has to come
    // first.
    if (!execute(new ParseCommandLine(context)))
      return false;
    // With help requested nothing else runs, and the run counts as a success.
    if (Parameters.showHelp)
    {
      ApplicationOutput.printHelp();
      return true;
    }
    // The output directory is checked only after the workspace reset has succeeded.
    if (!execute(new ResetWorkspace()) || !prepareOutputDir())
      return false;

    ApplicationOutput.addMessage(257, null, null, null);
    // A null result means copyInputFiles has already reported why.
    List<AutosarFile> modelFiles = copyInputFiles();
    if (modelFiles == null)
      return false;

    ApplicationOutput.addMessage(273, null, null, null);
    // The release is derived from the copies in the output directory; a null descriptor is
    // reported as message 3 and ends the run.
    AutosarReleaseDescriptor descriptor = AutosarReleaseDescriptorFactory.createAutosarReleaseDescriptor(modelFiles);
    if (descriptor == null)
    {
      ApplicationOutput.addMessage(3, null, null, null);
      return false;
    }

    ApplicationOutput.addMessage(274, null, null, null);
    // The project is created with the release descriptor before the copies are linked into it.
    WorkspaceUtil.createAutosarProject(PROJECT_NAME, descriptor);
    WorkspaceUtil.createLinkedIFiles(modelFiles.toArray(new File[modelFiles.size()]));

    // The LoadModel instance is kept because its model roots feed the ECU check, the
    // transformation and the merge.
    LoadModel loadModel = new LoadModel(modelFiles);
    if (!execute(loadModel))
      return false;

    // Extract mode: neither -d nor adding a cluster to an ECU extract
    if (!Parameters.doOnlyMerge && !Parameters.addCluster2ECUExtract)
    {
      ApplicationOutput.addMessage(259, null, null, null);
      // The considered ECU must exist as an EcuInstance before transforming; otherwise message 1
      // names it.
      if (!ecuInstanceExists(loadModel.getModelRoots(), descriptor))
      {
        ApplicationOutput.addMessage(1, new Object[] { Parameters.shortNameConsideredEcu }, null, null);
        return false;
      }
      if (!execute(new TransformModel(loadModel.getModelRoots(), descriptor)))
        return false;
    }

    // Without a merged file, the copies that were loaded and transformed are themselves the
    // result.
    List<AutosarFile> filesToSave = modelFiles;
    if (Parameters.mergedFile != null)
    {
      MergeResultIntoOneFile merge = new MergeResultIntoOneFile(loadModel.getModelRoots(), modelFiles, descriptor);
      // When a cluster is being added, the merge is announced as 269 instead of the merge task's
      // own description ID.
      ApplicationOutput.addMessage(Parameters.addCluster2ECUExtract ? 269 : merge.getDescriptionID(), null, null, null);
      if (!merge.execute())
      {
        ApplicationOutput.addMessage(16, null, null, null);
        return false;
      }
      // Only the merge result is saved and listed, not the copies in the temporary directory.
      filesToSave = Collections.singletonList(merge.getMergeResult());
    }

    if (!execute(new SaveEcuExtract(filesToSave)))
      return false;
    ApplicationOutput.addMessage(262, null, null, null);
    // Reached only after the save succeeded.
    generatedFiles.addAll(filesToSave);
    return true;
  }

  /** Reports the task's description and runs it. */
  private static boolean execute(TaskInterface task) throws Exception
  {
    ApplicationOutput.addMessage(task.getDescriptionID(), null, null, null);
    return task.execute();
  }

  /**
   * Checks the -o directory. With -a the work happens in a fresh temporary directory, since
   * SaveEcuExtract deletes the output directory once a merged file is written.
   */
  private static boolean prepareOutputDir() throws Exception
  {
    // A missing output directory is created only when createDir is set; otherwise message 5 names
    // it and the run stops.
    if (Parameters.outputDir != null && !Parameters.outputDir.isDirectory())
    {
      if (!Parameters.createDir)
      {
        ApplicationOutput.addMessage(5, new Object[] { Parameters.outputDir.getAbsolutePath() }, null, null);
        return false;
      }
      ApplicationOutput.addMessage(256, null, null, null);
      if (!Parameters.outputDir.mkdirs())
      {
        ApplicationOutput.addMessage(6, null, null, null);
        return false;
      }
    }
    if (Parameters.mergedFile != null)
    {
      // This overwrites Parameters.outputDir, so the copies and the save use the temporary
      // directory from here on, after the given directory was checked above.
      Parameters.outputDir = Files.createTempDirectory("dvecuexgen").toFile(); //$NON-NLS-1$
    }
    return true;
  }

  /**
   * Copies the AUTOSAR input files into the output directory, where they are processed. Directories
   * stand for the files in them. Returns null after reporting an error.
   */
  private static List<AutosarFile> copyInputFiles() throws Exception
  {
    List<File> inputFiles = new ArrayList<File>();
    for (File srcFile : Parameters.srcFiles)
    {
      // Only the regular files directly inside a directory are taken; subdirectories are skipped,
      // not searched.
      if (srcFile.isDirectory())
      {
        for (File file : srcFile.listFiles())
        {
          if (file.isFile())
            inputFiles.add(file);
        }
      }
      else
      {
        inputFiles.add(srcFile);
      }
    }

    List<AutosarFile> modelFiles = new ArrayList<AutosarFile>();
    // Files are linked into the project under their lower-cased names
    Set<String> usedNames = new HashSet<String>();
    for (File inputFile : inputFiles)
    {
      AutosarFile autosarFile = new AutosarFile(inputFile);
      // Non-AUTOSAR files are reported with 266 and skipped rather than failing the run; if every
      // file is skipped, message 28 follows below.
      if (!autosarFile.isAutosarFile())
      {
        ApplicationOutput.addMessage(266, new Object[] { inputFile.getAbsolutePath() }, null, null);
        continue;
      }
      String fileName = inputFile.getName();
      // Names are compared in lower case, so a clash gets a numbered prefix: if sys.arxml is
      // taken, a second Sys.arxml becomes 1_Sys.arxml; if 1_sys.arxml is taken too, it becomes
      // 2_Sys.arxml. The chosen name is reserved by the same add.
      for (int i = 1; !usedNames.add(fileName.toLowerCase()); i++)
      {
        fileName = i + "_" + inputFile.getName(); //$NON-NLS-1$
      }
      // A renamed file is reported, and its original name is kept under the new one in
      // Parameters.fileName2OriginalFileName.
      if (!fileName.equals(inputFile.getName()))
      {
        ApplicationOutput.addMessage(265, new Object[] { inputFile.getAbsolutePath() }, null, null);
        Parameters.fileName2OriginalFileName.put(fileName, inputFile.getName());
      }
      File outputFile = new File(Parameters.outputDir, fileName);
      // An existing target file ends the whole run with message 12 unless replace is set.
      if (outputFile.exists() && !Parameters.replace)
      {
        ApplicationOutput.addMessage(12, new Object[] { outputFile.getAbsolutePath() }, null, null);
        return null;
      }
      Files.copy(inputFile.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      // The model file refers to the copy but keeps the namespace, encoding and attributes read
      // from the input file.
      modelFiles.add(AutosarFile.createAutosarFile(outputFile.getAbsolutePath(), autosarFile.getNameSpace(), autosarFile.getEncoding(),
          autosarFile.getAttributes()));
    }

    if (modelFiles.isEmpty())
    {
      ApplicationOutput.addMessage(28, null, null, null);
      return null;
    }
    // Adding a cluster needs exactly two AUTOSAR files after filtering; for example, three inputs
    // of which one is not AUTOSAR pass this check.
    if (Parameters.addCluster2ECUExtract && modelFiles.size() != 2)
    {
      ApplicationOutput.addMessage(25, null, null, null);
      return null;
    }
    return modelFiles;
  }

  private static boolean ecuInstanceExists(Collection<EObject> modelRoots, AutosarReleaseDescriptor descriptor)
  {
    // The class is looked up in the namespace of the detected release.
    EClass ecuInstanceClass = ModelManipulation.getEClass(descriptor.getNamespace(), "EcuInstance"); //$NON-NLS-1$
    for (EObject ecuInstance : ModelManipulation.getElementsOfType(ecuInstanceClass, modelRoots))
    {
      // The comparison with the shortName is exact and case-sensitive, and the first match ends
      // the search.
      if (Parameters.shortNameConsideredEcu.equals(ModelManipulation.eGet(ecuInstance, "shortName"))) //$NON-NLS-1$
        return true;
    }
    return false;
  }
}
