package vector.davinci.eclipse.rcp.ecuextract.loaders;

/**
 * Thrown when an input file has no loaded resource after loading the project.
 */
public class NotAllResourceLoadedException extends Exception
{
  private static final long serialVersionUID = 1L;
}
