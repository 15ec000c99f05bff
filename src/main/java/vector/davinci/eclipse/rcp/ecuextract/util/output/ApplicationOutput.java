package vector.davinci.eclipse.rcp.ecuextract.util.output;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import vector.davinci.eclipse.rcp.ecuextract.Activator;
import vector.davinci.eclipse.rcp.ecuextract.tasks.Parameters;
import vector.davinci.eclipse.rcp.ecuextract.util.file.AutosarFile;

/**
 * Static output hub: every message goes to all registered outputters and updates the error and
 * warning counts.
 */
public class ApplicationOutput {

	/**
	 * the local line separator
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * Built during class initialization, so Activator must already answer bundle name and version
	 * when this class is first used.
	 */
	private static final String PROLOG = Activator.getBundleName() + " " + Activator.getVersion() + LINE_SEPARATOR
			+ "Copyright \u00a9 2009-2016 Sample Software Ltd" + LINE_SEPARATOR + LINE_SEPARATOR;

	/**
	 * list of connected outputters
	 */
	private static ArrayList<Outputter> OUTPUTTERS = new ArrayList<Outputter>();

	/**
	 * number of reported errors
	 */
	private static int ERRORS = 0;

	/**
	 * number of reported warnings
	 */
	private static int WARNINGS = 0;

	static {
		// The console outputter is registered during class loading, so it is always present and
		// receives the prolog before any message.
		Outputter out = new UnstructeredTextOutputter(System.out, false);
		OUTPUTTERS.add(out);
		// output prolog
		out.output(PROLOG);
	}

	/**
	 * reset the warning and error counters
	 */
	public static void reset() {
		// Only the counters are reset; registered outputters stay in place.
		ERRORS = 0;
		WARNINGS = 0;
	}

	/**
	 * enables logging to {@link Parameters#logFile}
	 * 
	 * @throws Exception
	 */
	public static void enableLogging() throws Exception {
		// Without a log file, output stays on the console only.
		if (Parameters.logFile == null) {
			return;
		}

		// check for file existence
		if (!Parameters.logFile.exists()) {
			String logFilePath = Parameters.logFile.getAbsolutePath();
			// Parent directories are created only if createDir is set, or if the log file lies
			// outside the merge file's directory or outside the output directory.
			if (Parameters.createDir
					|| (Parameters.mergedFile != null && !logFilePath.startsWith(Parameters.mergedFile.getAbsoluteFile().getParentFile()
							.getAbsolutePath()))
					|| (Parameters.outputDir != null && !logFilePath.startsWith(Parameters.outputDir.getAbsolutePath()))) {
				// file does not exist: create directories and file
				Parameters.logFile.getAbsoluteFile().getParentFile().mkdirs();
			}
			// If the parent directory is missing, this throws IOException and the exception leaves
			// the method.
			Parameters.logFile.createNewFile();
		}

		// Opened in append mode, so earlier log content is kept and a new prolog is added below
		// it.
		if (Parameters.logFile.exists() && Parameters.logFile.canWrite()) {
			try {
				Outputter out = new UnstructeredTextOutputter(new FileOutputStream(Parameters.logFile, true), true);
				OUTPUTTERS.add(out);
				// output prolog
				out.output(PROLOG);
			} catch (Exception e) {
				// If opening the stream fails, no file outputter is added and the failure is
				// reported as a message instead of being thrown.
				addMessage(517, new Object[] { Parameters.logFile }, null, null);
			}
		} else {
			// An existing file that cannot be written is reported, and logging stays on the
			// console.
			addMessage(27, null, null, null);
		}
	}

	/**
	 * sets the verbosity of all outputters
	 * 
	 * @param verbose
	 *            true for verbose output
	 */
	public static void setVerbose(boolean verbose) {
		// Affects only outputters registered so far; an outputter added later keeps its own
		// setting, so call this after enableLogging.
		for (Outputter out : OUTPUTTERS) {
			out.setVerbose(verbose);
		}
	}

	/**
	 * sends a message and its arguments to all outputters
	 * 
	 * @param id
	 *            the message type's id
	 * @param msgArguments
	 *            the arguments the message
	 * @param dscArguments
	 *            the arguments for the message description
	 * @param hlpArguments
	 *            the arguments for the message help
	 */
	public static void addMessage(int id, Object[] msgArguments, Object[] dscArguments, Object[] hlpArguments) {
		Message message = new Message(id, msgArguments, dscArguments, hlpArguments);
		// Other severities are forwarded to the outputters but not counted.
		if (message.messageType.severity == MessageType.Severity.error) {
			ERRORS++;
		}
		if (message.messageType.severity == MessageType.Severity.warning) {
			WARNINGS++;
		}
		// Every outputter receives every message; any filtering is left to the outputter.
		for (Outputter out : OUTPUTTERS) {
			out.output(message);
		}
	}

	/**
	 * 
	 * @return the number of errors
	 */
	public static int getErrorCount() {
		return ERRORS;
	}

	/**
	 * 
	 * @return the number of warnings
	 */
	public static int getWarningCount() {
		return WARNINGS;
	}

	/**
	 * prints the generated files and the final statistic
	 * 
	 * @param generatedFiles
	 *            the set of files that have been generated
	 */
	public static void printEpilogue(Collection<AutosarFile> generatedFiles) {
		// The list of generated files goes only to verbose outputters, while the summary below
		// goes to all of them.
		StringBuilder epilogue = new StringBuilder();
		epilogue.append(LINE_SEPARATOR);
		epilogue.append("Generated files:"); //$NON-NLS-1$
		epilogue.append(LINE_SEPARATOR);
		for (File file : generatedFiles) {
			epilogue.append(file.getAbsolutePath());
			epilogue.append(LINE_SEPARATOR);
		}

		String tmp = epilogue.toString();
		for (Outputter out : OUTPUTTERS) {
			if (out.getVerbose()) {
				out.output(tmp);
			}
		}
		epilogue = new StringBuilder();

		epilogue.append(LINE_SEPARATOR);
		Date date = new Date();
		// Time of day comes first, then the date.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd"); //$NON-NLS-1$
		epilogue.append("DVECUExGen finished at "); //$NON-NLS-1$
		epilogue.append(df.format(date));
		epilogue.append(LINE_SEPARATOR);
		epilogue.append(LINE_SEPARATOR);

		// Counts cover everything since the last reset, including messages raised while parsing
		// parameters.
		epilogue.append(ERRORS);
		epilogue.append(" Errors"); //$NON-NLS-1$
		epilogue.append(LINE_SEPARATOR);
		epilogue.append(WARNINGS);
		epilogue.append(" Warnings"); //$NON-NLS-1$
		epilogue.append(LINE_SEPARATOR);
		epilogue.append(LINE_SEPARATOR);

		tmp = epilogue.toString();

		for (Outputter out : OUTPUTTERS) {
			out.output(tmp);
		}
	}

	/**
	 * prints the help statement
	 */
	public static void printHelp() {
		// The help message passes through addMessage, so it reaches the log and is counted by its
		// severity. The usage text goes only to System.out and uses "\n" rather than
		// LINE_SEPARATOR.
		addMessage(277, null, null, null);
		System.out
				.println("\n"
						+ "DVECUExGen extracts ECU relevant parts of a System Description." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "Usage:" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "Generate ECU-Extract:" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "DVECUExGen   -o <OUTPUT DIRECTORY>" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "             {<SYSTEM DESCRIPTION FILE>|<SYSTEM DESCIPTION DIRECTORY>}" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "             -m <SHORTNAME ECU INSTANCE> [-r] [-c] [-s] [-n] [-v]" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "             [-data <ECLIPSE WORKSPACE>] [-l <LOGFILEPATH>] [-a <MERGEFILEPATH>]" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "Merge AUTOSAR files:" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "DVECUExGen   -d -o <OUTPUT DIRECTORY>" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "             {<SYSTEM DESCRIPTION FILE>|<SYSTEM DESCIPTION DIRECTORY>}" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "             -a <MERGEFILEPATH>  [-r] [-c] [-s] [-n] [-v]" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "             [-data <ECLIPSE WORKSPACE>] [-l <LOGFILEPATH>]" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "Add cluster to ECU-Extract:" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "DVECUExGen   <ECU EXTRACT FILE> <ADDITIONAL CLUSTER FILE> -a <MERGEDFILEPATH>" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-o <OUTPUT DIRECTORY>                      Specifies the directory, where  " //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "--outputDir=<OUTPUT DIRECTORY>             generated ECU-Extract files are placed." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "{<SYSTEM DESCRIPTION FILE>                 A list of files or directories that" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "|<SYSTEM DESCIPTION DIRECTORY>}            form the AUTOSAR System Description." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-m <SHORTNAME ECU INSTANCE>                Specifies the ECU Instance. The ECU" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "--modelObject=<SHORTNAME ECU INSTANCE>     is identified by its shortname." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-h, --help                                 Show this help text." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-r, --replace                              Allow replacement of files." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-c, --createDir                            Create output directory at startup." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-v, --verbose                              Show additional descriptions and help." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-l <LOGFILEPATH>,                          Specifies the path to the file used" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "--logFile <LOGFILEPATH>                    for logging. If not specified a default" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           log file named" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           <SHORTNAME ECU INSTANCE>.ECUExtractGen.log.txt" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           is created in the <OUTPUT DIRECTORY>." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-a, --allIntoFile <MERGEDFILEPATH>         Merges models of all generated extract" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           files into file <MERGEFILEPATH>." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-s, --shortNames                           Only shortNames with up to 32 characters" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           allowed. This option is relevant" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           for schema validation. Default count" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           of characters is 128." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-n, --noSchemaValidation                   Disable schema validation." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-data <ECLIPSE WORKSPACE>                  Specifies the Eclipse Workspace. If" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           this parameter isn't set it is created" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           in the users home folder. It's named" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           .dvecuexgen" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "-d, --doOnlyMerge                          Set this parameter, if you want to" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           merge several AUTOSAR files into" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           one file. If this parameter is set" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           the -a parameter is mandatory." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "<ECU EXTRACT FILE>                         File containing an ECUExtract into which" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           an additional cluster is to be merged." //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "<ADDITIONAL CLUSTER FILE>                  File containing an ECUExtract with an" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           additional cluster which is to be merged" //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ "                                           into the <ECU EXTRACT FILE>."); //$NON-NLS-1$
	}

}
