/*
 * Defines the fixed catalogue of application messages, each pairing a numeric id with a severity,
 * a format template for the main text and optional description and help templates. The three
 * static blocks create every entry during class initialization, and the private constructor adds
 * each one to a shared static map, so the catalogue is complete as soon as the class is first
 * used. Callers look entries up by id through get and fill the templates with String.format, as
 * the text outputter does when it prints a message.
 */
package vector.davinci.eclipse.rcp.ecuextract.util.output;

import java.util.HashMap;

/**
 * Message type class.
 * <p>
 * Each message has a unique id, a severity level, a message template and optionally a help and description text.
 * Every created message type registers itself in a registry keyed by its id.
 */
public class MessageType
{
	/**
	 * Severity band of a message. The outputter prints the constant name as is, so the lowercase
	 * names appear in the output, for example "[warning]".
	 */
	public static enum Severity
	{
		error,		warning,		info
	}
	
	/**
	 * Registry of all message types, keyed by id. It must stay declared above the static blocks:
	 * static initializers run in source order, and a block that ran first would call put on a
	 * still-null map and fail class initialization. Registering an id twice replaces the earlier
	 * entry, so the later one wins.
	 */
	private static final HashMap<Integer,MessageType> MESSAGE_TYPES = new HashMap<Integer, MessageType>();
	
	/**
	 * Boxed id that serves as the registry key; the outputter zero-pads it to four digits.
	 */
	public final Integer id;
	public final Severity severity;
	/**
	 * Main text template in String.format syntax. Its placeholders must match the message's main
	 * arguments, or formatting throws.
	 */
	public final String message;
	/**
	 * Optional detail template, filled from its own set of arguments. Null means none, and the
	 * outputter then prints no description line.
	 */
	public final String description;
	/**
	 * Optional hint for the user, also a format template. Null means none.
	 */
	public final String help;

	// errors
	
	static{
		// Error entries use ids 1 to 32. Gaps in the numbering, such as 4, 8 or 15, have no entry,
		// so get returns null for them.
		new MessageType(1, Severity.error, "ECU instance %s not found in system description files",
				null, null);
		new MessageType(2, Severity.error, "No system description found", 
				null, null);
		new MessageType(3, Severity.error, 
				"At least one source file has a namespace not compatible to supported AUTOSAR versions",
				"At least one file has a namespace that is not supported. Supported namespaces are http://autosar.org/3.0.[1-6] and http://autosar.org/3.1.[0-4].", null);
		// The help text names a command-line option. It is printed only in verbose mode.
		new MessageType(5, Severity.error, "Output directory %s does not exist", 
				null, "To create the output directory at startup use -c.");
		new MessageType(6, Severity.error, "Creating output directory failed", 
				null, "Maybe you don't have permsission to create the directory.");
		new MessageType(7, Severity.error, "Loading file %s into memory failed. Reason: %s",
				null, null);
		new MessageType(9, Severity.error, "An error occured during generation of the ECU extract", 
				null, null);
		new MessageType(10, Severity.error, "Creation of internal project failed", 
				null, null);
		new MessageType(11, Severity.error, "File %s not found", 
				null, null);
		new MessageType(12, Severity.error, "File %s already exists", 
				null, "To replace files use -r option.");
		new MessageType(13, Severity.error, "Parsing the command line failed", 
				null, null);
		new MessageType(14, Severity.error, "Eclipse workspace could not be created", 
				null, "Use the -data option to set the file path of the eclipse workspace.");
		new MessageType(16, Severity.error, "Merging the ECU extract into one file failed", 
				null, null);
		// The description has two placeholders of its own, filled independently of the two in the
		// main text.
		new MessageType(17, Severity.error, "Conflicting model elements %s and %s", 
				"first value : %s second value: %s result contains first value", null);
		new MessageType(18, Severity.error, "The file %s already exists", 
				null, null);
		new MessageType(19, Severity.error, "No system description file  found in command line arguments", 
				null, null);
		new MessageType(20, Severity.error, "No output directory found in command line arguments", 
				null, null);
		new MessageType(21, Severity.error, "No model element found in command line arguments", 
				null, null);
		new MessageType(22, Severity.error, "File %s is not a valid AUTOSAR file. Schema validation failed. Reason: %s", 
				null, null);
		new MessageType(23, Severity.error, "Loading AUTOSAR model into memory failed", 
				null, null);
		new MessageType(24, Severity.error, "If using -d parameter the -a paramter is mandatory", 
				null, null);
		new MessageType(25, Severity.error, "Expected two ECU extracts to merge", 
				null, null);
		new MessageType(26, Severity.error, "Aborted due to unexpected error. Reason: %s", 
				null, null);
		new MessageType(27, Severity.error, "Creating or writing to the log file failed", 
				null, "Maybe you don't have permsission to create or access the file.");
		new MessageType(28, Severity.error, "No valid AUTOSAR input files found. Aborted.", 
				null, null);
		new MessageType(29, Severity.error, "Reading file %s failed. Ignored.", 
				null, null);
		new MessageType(30, Severity.error, "Specification of multiple model objects is allowed in extract mode only.", 
				null, null);
		new MessageType(31, Severity.error, "Error in cluster specification. Cluster '%s' is specified multiple times. Please check command line arguments.", 
				null, null);
		new MessageType(32, Severity.error, "Error in cluster specification. Please check command line arguments.", 
				null, null);
	}
	
	// warnings
	static{
		// Warning entries use ids 512 to 533. This range does not overlap the error or info
		// ranges, so an id alone shows which severity band it belongs to.
		new MessageType(512, Severity.warning, "Referenced object %s in %s doesn't exist", 
				null, "Check the reference tag.");
		new MessageType(513, Severity.warning, "Not all element references could be resolved", 
				"There is at least one reference in the input files that points to an element that doesn't exist in any of the input files.", "Check reference tags in AUTOSAR files.");
		new MessageType(514, Severity.warning, "Description of element %s is incomplete. This can lead to an invalid extract", 
				null, "Add missing attributes of the AUTOSAR element.");
		new MessageType(515, Severity.warning, "Inconsistency in data mapping detected. This can lead to an corrupt extract", 
				null, null);
		new MessageType(516, Severity.warning, "Element %s appears more than once and has aggregates that can't be matched. Merged result will contain the aggregate of one of the input models. Check results", 
				"Aggregate: %s", null);
		new MessageType(517, Severity.warning, "Log file %s could not be created",
				null, null);
		new MessageType(518, Severity.warning, "Element %s appears more than once and has a list with references. The reference lists of all elements are merged. Check result",
				null, null);
		new MessageType(519, Severity.warning, "Merging objects of different types is not supported. Objects skipped",
				"Source object: %s; Destination object: %s.", null);
		new MessageType(520, Severity.warning, "Could not merge attributes with different values. Destination value kept",
				"Parent: %s; Attribute name: %s; Source value: %s; Destination value: %s.", null);
		new MessageType(521, Severity.warning, "Could not include source object in merge result. A corresponding parent is missing",
				"Source object (missing in merge result): %s.", null);
		new MessageType(522, Severity.warning, "Merging objects of different types is not supported. Children of objects skipped",
				"Source object: %s; Destination object: %s.", null);
		// The description expects five arguments in this order, the last two being the source and
		// destination object counts.
		new MessageType(523, Severity.warning, "Could not merge objects because they are not identifiable. Objects are simply included",
				"Source parent: %s; Destination parent: %s; Object type: %s; Count of source objects: %s; Count of destination objects: %s.",	null);
		new MessageType(525, Severity.warning, "Could not match objects. Expected at most one instance in source and one instance in destination model. Source objects skipped",
				"Object type: %s.", null);
		new MessageType(526, Severity.warning, "Could not match data mapping. Entry skipped",
				"Skipped object: %s.", null);
		new MessageType(528, Severity.warning, "Indistinguishable elements. Some elements may not be matched to their correct counterpart. Check result",
				"Type: %s; First object: %s; Second object: %s.", null);
		new MessageType(529, Severity.warning, "Skipped an object. Check result",
				"Skipped object: %s.", null);
		new MessageType(530, Severity.warning, "Conflicting values %s and %s", 
				"first value : %s second value: %s result contains first value", null);
		new MessageType(531, Severity.warning, "%s is not a valid type name. Type specific merge mode ignored.", 
				null, null);
		// The brackets, pipes and angle brackets are plain text to String.format; only %s is a
		// placeholder. A literal percent sign in a template would have to be written as %%.
		new MessageType(532, Severity.warning, "Invalid merge mode specification '%s'. Some specified merge modes have been ignored. Merge mode argument must adhere to the pattern '<TYPE>_<MODE>[|<TYPE>_<MODE>]*'. <TYPE> must be a valid ARTOP identifier for an AUTOSAR type. <MODE> must be one of DEFAULT | FLAT | SINGLE_INSTANCE.", 
				null, null);
		new MessageType(533, Severity.warning, "Invalid cluster specification '%s' ignored. Cluster specification argument must adhere to the pattern '(CLUSTER_NAME FILE_NAME)'", 
				null, null);
	}

	// informations
	static{
		// Info entries use ids 256 to 278 and are registered after the warnings. Registration
		// order does not affect lookup, which is by key.
		new MessageType(256, Severity.info, "Creating output directory", 
				null, null);
		new MessageType(257, Severity.info, "Preprocessing input files", 
				null, null);
		new MessageType(258, Severity.info, "Loading model into memory", 
				null, null);
		new MessageType(259, Severity.info, "Checking if ECU instance exists in system description", 
				null, null);
		new MessageType(260, Severity.info, "Generating ECU extract", 
				null, null);
		new MessageType(261, Severity.info, "Saving ECU extract", 
				null, null);
		new MessageType(262, Severity.info, "Generation successfull", 
				null, null);
		new MessageType(263, Severity.info, "Processing elements of type %s",
				null, null);
		new MessageType(264, Severity.info, "File: %s seems to be an ECUC file. It is ignored", 
				null, null);
		new MessageType(265, Severity.info, "File: %s renamed due to naming conflicts", 
				null, null);
		new MessageType(266, Severity.info, "File: %s ignored", 
				null, null);
		new MessageType(268, Severity.info, "Merging models", 
				null, null);
		new MessageType(269, Severity.info, "Merging ECU extracts", 
				null, null);
		new MessageType(270, Severity.info, "Excluded some %s features from merge. Check log for details", 
				"Source object: %s; Destination object: %s.", null);
		new MessageType(271, Severity.info, "Parsing command line", 
				null, null);
		new MessageType(272, Severity.info, "Setting up application", 
				null, null);
		new MessageType(273, Severity.info, "Determining AUTOSAR version", 
				null, null);
		new MessageType(274, Severity.info, "Setting up application data", 
				null, null);
		new MessageType(275, Severity.info, "Checking for ECUC files", 
				null, null);
		new MessageType(276, Severity.info, "Checking reference consistency", 
				null, null);
		new MessageType(277, Severity.info, "Displaying help", 
				null, null);
		// The second placeholder is %d, so the matching argument must be an integral number. A
		// String there makes String.format throw IllegalFormatConversionException.
		new MessageType(278, Severity.info, "Waiting for file %s to be loaded (total waiting time: %d seconds)", 
				null, null);
	}

	
	/**
	 * Looks the id up in the registry and returns null for any id the static blocks did not
	 * register, so callers must handle a missing entry. The first call also triggers class
	 * initialization, which fills the registry before the lookup runs.
	 */
	public static MessageType get(int id)
	{
		return MESSAGE_TYPES.get(new Integer(id));
	}
	
	/**
	 * Private, so only the static blocks create entries. The instance registers itself as its last
	 * step, after all of its fields are set.
	 */
	private MessageType(int id, Severity severity, String message, String description, String help)
	{
		this.id = new Integer(id);		
		this.severity = severity;		
		this.message = message;
		this.description = description;
		this.help = help;
		MESSAGE_TYPES.put(this.id, this);
	}
}
