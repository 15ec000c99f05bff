/*
 * Reads the application arguments with jargs, checks how the options combine and stores the
 * results in the static Parameters fields. parse reports each specific problem as a numbered
 * message and returns false, and execute then adds message 13. The help flag returns success at
 * once and skips every other check. Remaining arguments are input files, and each of them must
 * exist.
 */
package vector.davinci.eclipse.rcp.ecuextract.tasks;

import jargs.gnu.CmdLineParser;
import jargs.gnu.CmdLineParser.Option;

import java.io.File;

import org.eclipse.equinox.app.IApplicationContext;

import vector.davinci.eclipse.rcp.ecuexmerge.EMergeMode;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

public class ParseCommandLine implements TaskInterface
{
  private final IApplicationContext context;

  public ParseCommandLine(IApplicationContext context)
  {
    this.context = context;
  }

  @Override
  public int getDescriptionID()
  {
    return 271;
  }

  @Override
  public boolean execute() throws Exception
  {
    // Parse command line
    if (parse((String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS)) == false)
    {
      ApplicationOutput.addMessage(13, null, null, null);
      return false;
    }

    return true;
  }

  /**
   * Expects an ECU short name followed by pairs of the form "(name value)". For "Ecu1 (C1 V1) (C2
   * V2)" the split gives 5 elements; index becomes 1 and then 3, storing C1 to V1 and C2 to V2.
   * With an even count, the last element is never read.
   */
  private boolean getEcuInstanceAndClusters(String cmdLineParameter)
  {
    if (cmdLineParameter == null || cmdLineParameter.isEmpty())
      return true; // parameter is optional

    String[] cmdLineElems = cmdLineParameter.split(" ");
    // Message 32 is only reported; parsing continues with the elements that are present.
    if (cmdLineElems.length % 2 != 1) /* must be odd */
      ApplicationOutput.addMessage(32, null, null, null);
    Parameters.shortNameConsideredEcu = cmdLineElems[0];

    int index = -1;
    while (index + 3 < cmdLineElems.length)
    {
      index += 2;
      // A pair that is not wrapped in parentheses is reported with message 533 and skipped.
      if (cmdLineElems[index].charAt(0) != '(' || cmdLineElems[index + 1].charAt(cmdLineElems[index + 1].length() - 1) != ')')
      {
        ApplicationOutput.addMessage(533, new Object[] { new StringBuilder().append(cmdLineElems[index])
            .append(" ").append(cmdLineElems[index + 1]).toString() }, null, null);
        continue;
      }
      // A repeated cluster name causes failure with message 31; pairs stored before it stay in
      // includedClusters.
      if (Parameters.includedClusters.put(cmdLineElems[index].substring(1), cmdLineElems[index + 1].substring(0, (cmdLineElems[index + 1]).length() - 1)) != null)
      {
        ApplicationOutput.addMessage(31, new Object[] { cmdLineElems[index].substring(1) }, null, null);
        return false;
      }
    }
    return true;
  }

  /** Parse the command line options. */
  public boolean parse(String[] args) throws Exception
  {
    CmdLineParser cmd = new CmdLineParser();
    Option outputDir = cmd.addStringOption('o', "outputDir");
    Option modelObject = cmd.addStringOption('m', "modelObject");
    Option logFile = cmd.addStringOption('l', "logFile");
    Option createDir = cmd.addBooleanOption('c', "createDir");
    Option replace = cmd.addBooleanOption('r', "replace");
    Option help = cmd.addBooleanOption('h', "help");
    Option verbose = cmd.addBooleanOption('v', "verbose");
    Option allIntoFile = cmd.addStringOption('a', "allIntoFile");
    Option doOnlyMerge = cmd.addBooleanOption('d', "doOnlyMerge");
    Option useExtendedSchema = cmd.addBooleanOption('s', "shortNames");
    Option typeSpecificMergeModes = cmd.addStringOption('y', "typeSpecificMergeModes");
    cmd.addBooleanOption('n', "noSchemaValidation");

    // Exceptions from the parser for bad options propagate out of parse and execute.
    cmd.parse(args);

    Boolean helpValue = (Boolean) cmd.getOptionValue(help, false);
    // Help sets showHelp and returns true before any other option is read or validated.
    if (helpValue.booleanValue())
    {
      Parameters.showHelp = true;
      return true;
    }
    Parameters.doOnlyMerge = (Boolean) cmd.getOptionValue(doOnlyMerge, false);
    Parameters.createDir = (Boolean) cmd.getOptionValue(createDir, false);
    Parameters.replace = (Boolean) cmd.getOptionValue(replace, false);
    Parameters.useExtendedSchemas = !((Boolean) cmd.getOptionValue(useExtendedSchema, false));

    String modelParameter = (String) cmd.getOptionValue(modelObject, null);
    if (!getEcuInstanceAndClusters(modelParameter))
    {
      return false;
    }

    String targetFile = (String) cmd.getOptionValue(allIntoFile, null);
    if (targetFile != null)
    {
      Parameters.mergedFile = new File(targetFile);
    }

    String outputDirName = (String) cmd.getOptionValue(outputDir, null);

    // The log directory is the output directory if one is given, otherwise the parent directory of
    // the merged file; with neither, message 20 is reported and parsing fails.
    String defaultLogFile = outputDirName != null ? outputDirName : (Parameters.mergedFile != null ? Parameters.mergedFile.getAbsoluteFile().getParentFile().getAbsolutePath() : null);
    if (defaultLogFile == null)
    {
      ApplicationOutput.addMessage(20, null, null, null);
      return false;
    }

    if (outputDirName != null)
      Parameters.outputDir = new File(outputDirName);
    // Unless a log file is given, the name is dir/ECU.ECUExtractGen.log.txt, for example
    // out/Ecu1.ECUExtractGen.log.txt, with the current time in milliseconds used when no ECU is
    // named.
    Parameters.logFile = new File((String) cmd.getOptionValue(logFile, new StringBuilder().append(defaultLogFile).append(File.separator)
        .append(Parameters.shortNameConsideredEcu != null ? Parameters.shortNameConsideredEcu : Long.toString(System.currentTimeMillis()))
        .append(".ECUExtractGen.log.txt").toString()));

    Boolean showVerbose = (Boolean) cmd.getOptionValue(verbose, false);
    ApplicationOutput.setVerbose(showVerbose.booleanValue());

    // Activate logging
    ApplicationOutput.enableLogging();

    String[] otherArgs = cmd.getRemainingArgs();
    // The first input path that does not exist stops parsing with message 11.
    for (String otherArg : otherArgs)
    {
      File inputFile = new File(otherArg);
      if (inputFile.exists())
      {
        /* add the file to the list of input files */
        Parameters.srcFiles.add(inputFile);
      }
      else
      {
        ApplicationOutput.addMessage(11, new Object[] { inputFile.getAbsolutePath() }, null, null);
        return false;
      }
    }

    // Cluster mode is switched on only when not merging only, with no output directory, a merged
    // file, at least two inputs and no ECU given.
    if (Parameters.doOnlyMerge == false && outputDirName == null)
      if (Parameters.mergedFile != null && Parameters.srcFiles.size() >= 2 && Parameters.shortNameConsideredEcu == null)
      {
        Parameters.addCluster2ECUExtract = true;
      }

    // define the type specific merge modes ...
    String mergeModesParameter = (String) cmd.getOptionValue(typeSpecificMergeModes, null);
    if (mergeModesParameter != null)
    {
      // Entries are separated by "|" and split at the first underscore, so "A_B_C" gives type "A"
      // and mode name "B_C". A malformed entry or an unknown enum name reports message 532 with
      // the whole parameter and is skipped.
      String[] splittedArgs = mergeModesParameter.split("\\|");
      for (String string : splittedArgs)
      {
        String[] keyVal = string != null ? string.split("_", 2) : null;
        if (keyVal == null || keyVal.length != 2 || keyVal[0] == null || keyVal[0].isEmpty() || keyVal[1] == null || keyVal[1].isEmpty())
        {
          ApplicationOutput.addMessage(532, new Object[] { mergeModesParameter }, null, null);
          continue;
        }
        try
        {
          Parameters.typeSpecificMergeModes.put(keyVal[0], Enum.valueOf(EMergeMode.class, keyVal[1]));
        }
        catch (IllegalArgumentException ex)
        {
          ApplicationOutput.addMessage(532, new Object[] { mergeModesParameter }, null, null);
        }
      }
    }

    // Check whether options have been correctly specified
    if (Parameters.doOnlyMerge)
    {
      // Merge-only mode needs a target file (message 24); otherwise an ECU or cluster mode is
      // needed (message 21).
      if (Parameters.mergedFile == null)
      {
        ApplicationOutput.addMessage(24, null, null, null);
        return false;
      }
    }
    else if (Parameters.shortNameConsideredEcu == null && Parameters.addCluster2ECUExtract == false)
    {
      ApplicationOutput.addMessage(21, null, null, null);
      return false;
    }

    if (Parameters.srcFiles.isEmpty())
    {
      ApplicationOutput.addMessage(19, null, null, null);
      return false;
    }

    if (Parameters.mergedFile != null && Parameters.mergedFile.exists() && Parameters.replace == false)
    {
      ApplicationOutput.addMessage(18, new Object[] { Parameters.mergedFile.getAbsolutePath() }, null, null);
      return false;
    }

    // Included clusters cannot be combined with merge-only mode or cluster mode (message 30).
    if (Parameters.includedClusters.isEmpty() == false && (Parameters.doOnlyMerge || Parameters.addCluster2ECUExtract))
    {
      ApplicationOutput.addMessage(30, null, null, null);
      return false;
    }
    return true;
  }
}
