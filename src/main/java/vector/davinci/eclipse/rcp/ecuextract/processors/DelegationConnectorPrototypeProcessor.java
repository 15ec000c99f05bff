/*
 * Deletes each DelegationConnectorPrototype whose inner port belongs to a component prototype that
 * the shared IncludedSwcs resource does not report as included. Matches are gathered first and
 * deleted together, and ECUInstanceProcessor is registered as the dependency.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.processors.sharedresources.IncludedSwcs;
import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class DelegationConnectorPrototypeProcessor extends AbstractProcessor {

  public DelegationConnectorPrototypeProcessor(final AbstractScheduler scheduler_) {
    super(scheduler_);

    final EClass[] responsibilities_ = new EClass[] { getEClass("DelegationConnectorPrototype") };
    final Class<?>[] dependencies_ = new Class[] { ECUInstanceProcessor.class };

    init(responsibilities_, dependencies_);
  }

  @Override
  protected void processElements() {
    final Collection<EObject> elements2Delete_ = new LinkedList<>();

    for (final EObject delegationConnectorPrototype_ : getElementsOfEClass(responsibilities[0])) {
      final IncludedSwcs includedSwcs_ = IncludedSwcs.getInstance(this);
      // Navigates innerPort and then componentPrototype, so the decision rests on the prototype
      // owning the inner port, not on the connector itself.
      if (!includedSwcs_.includedPrototype((EObject) eGet((EObject) eGet(delegationConnectorPrototype_, "innerPort"), "componentPrototype"))) {
        elements2Delete_.add(delegationConnectorPrototype_);
      }
    }
    // Deletion is deferred so the element set being iterated is not changed mid-loop.
    ModelManipulation.delete(elements2Delete_);
  }

}
