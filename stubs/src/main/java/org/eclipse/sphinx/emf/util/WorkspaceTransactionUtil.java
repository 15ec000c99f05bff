// Stand-in for the host: Sphinx's write transactions. Nothing else writes the model concurrently, so
// the runnable runs at once on the calling thread and its edits apply directly.
package org.eclipse.sphinx.emf.util;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class WorkspaceTransactionUtil
{
  private WorkspaceTransactionUtil()
  {
  }

  public static void executeInWriteTransaction(TransactionalEditingDomain editingDomain, Runnable operation, String operationLabel)
  {
    operation.run();
  }
}
