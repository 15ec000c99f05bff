package vector.davinci.eclipse.rcp.ecuexmerge;

/**
 * The merge modes define how the hierarchical order of objects is treated.
 * 
 */
public enum EMergeMode {
  /**
   * (Almost) no change of hierarchical order. Only for <CODE>EObjectContainedElement</CODE>
   * feature settings a change can occur. Any other feature of <CODE>EObjectContainment</CODE>
   * are treated in this default order.
   * <p/>
   * Default merge mode.
   */
  DEFAULT,
  /**
   * Single instance features are normally merged in a flat manner. All found
   * instances of the current feature from every source is passed to one
   * matcher invocation. It is up to the matcher to decide which instances
   * have to match which instances at the destination.
   * By setting a merge mode for a certain feature this behavior can be changed.
   * If the mode {@link EMergeMode#SINGLE_INSTANCE} is selected then the merge
   * process assumes that there is only one single instance of the current
   * feature in every source.
   */
  SINGLE_INSTANCE,
  /**
   * If this mode is set for a feature then the returned instances from multiple
   * invocations of <code>IModelObjectHandler.getObjects</code> are merged into
   * one list and are passed to one matcher invocation.
   */
  FLAT,
}
