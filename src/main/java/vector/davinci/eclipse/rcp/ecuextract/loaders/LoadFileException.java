package vector.davinci.eclipse.rcp.ecuextract.loaders;

/**
 * Thrown when a file cannot be loaded into memory.
 */
public class LoadFileException extends Exception
{
  private static final long serialVersionUID = 1L;

  public String fileName;
  public Object diagnostic;
}
