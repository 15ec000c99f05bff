// Stand-in for the host: EMF Transaction's editing domain. Edits run at once on the calling thread,
// so it adds to EMF's editing domain only its default transaction options.
package org.eclipse.emf.transaction;

import java.util.Map;

import org.eclipse.emf.edit.domain.EditingDomain;

public interface TransactionalEditingDomain extends EditingDomain
{
  /** The options a transaction gets when it names none. */
  interface DefaultOptions
  {
    Map<?, ?> getDefaultTransactionOptions();

    void setDefaultTransactionOptions(Map<?, ?> options);
  }
}
