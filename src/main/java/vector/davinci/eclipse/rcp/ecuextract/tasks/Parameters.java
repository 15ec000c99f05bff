/*
 * Static fields shared by the tasks: command-line parsing fills them and later tasks read them, so
 * they hold one run's settings for the whole JVM.
 */
package vector.davinci.eclipse.rcp.ecuextract.tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import vector.davinci.eclipse.rcp.ecuexmerge.EMergeMode;

/** parameters needed for task operation ... */
public class Parameters
{
  public static final ArrayList<File> srcFiles = new ArrayList<File>();
  public static File outputDir;
  public static String shortNameConsideredEcu;
  public static boolean createDir;
  public static boolean replace;
  public static File logFile;
  public static File mergedFile;
  /**
   * Starts as true; the shortNames flag clears it.
   */
  public static boolean useExtendedSchemas = true;
  public static boolean doOnlyMerge;
  public static boolean addCluster2ECUExtract;
  public static String nsPostfix;
  public static boolean showHelp;
  public static final Map<String, EMergeMode> typeSpecificMergeModes = new HashMap<String, EMergeMode>();
  /**
   * Cluster name to value, taken from the parenthesised pairs of the modelObject option.
   */
  public static final Map<String, String> includedClusters = new HashMap<String, String>();

  /** map name of result file to name of original input file ... */
  public static final Map<String, String> fileName2OriginalFileName = new HashMap<String, String>();
}
