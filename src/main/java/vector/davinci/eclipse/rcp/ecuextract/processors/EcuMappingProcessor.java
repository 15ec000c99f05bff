/*
 * Deletes each ECUMapping whose ecuInstance reference is not reported as included. Matches are
 * gathered first and deleted in one call, with ECUInstanceProcessor registered as the dependency.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class EcuMappingProcessor extends AbstractProcessor {

  public EcuMappingProcessor(final AbstractScheduler scheduler_) {
    super(scheduler_);

    final EClass[] responsibilities_ = new EClass[] { getEClass("ECUMapping") };
    final Class<?>[] dependencies_ = new Class[] { ECUInstanceProcessor.class };

    init(responsibilities_, dependencies_);
  }

  @Override
  protected void processElements() {
    final Collection<EObject> elements2Delete_ = new LinkedList<>();

    for (final EObject ecuMapping_ : getElementsOfEClass(responsibilities[0])) {
      // The verdict comes only from the instance the mapping names; the mapping's own contents are
      // not inspected.
      if (!included((EObject) eGet(ecuMapping_, "ecuInstance"))) {
        elements2Delete_.add(ecuMapping_);
      }
    }
    ModelManipulation.delete(elements2Delete_);
  }

}
