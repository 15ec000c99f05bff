/*
 * Contract for one step: a description message id and an execute that reports success.
 */
package vector.davinci.eclipse.rcp.ecuextract.tasks;

public interface TaskInterface
{
  int getDescriptionID();

  boolean execute() throws Exception;
}
