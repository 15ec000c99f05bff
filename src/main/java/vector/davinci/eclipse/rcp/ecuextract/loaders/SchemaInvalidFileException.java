package vector.davinci.eclipse.rcp.ecuextract.loaders;

/**
 * Thrown when a file fails the schema validation on load.
 */
public class SchemaInvalidFileException extends Exception
{
  private static final long serialVersionUID = 1L;

  public String fileName;
  public Exception exception;
}
