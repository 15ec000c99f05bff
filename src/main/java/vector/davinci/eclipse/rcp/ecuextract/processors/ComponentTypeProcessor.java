/*
 * Removes component types and software-composition wrappers that the extracted model no longer
 * uses. The kept types are collected into one AutosarElementHashMap. These come from each
 * non-empty composition, from the type of every ComponentPrototype and from the serviceComponent
 * of every ServiceComponentPrototype. Any ComponentType not in that map, and any
 * SoftwareComposition whose composition is missing or has no components, is gathered and deleted
 * in one call at the end. ComponentPrototypeProcessor is registered as this processor's
 * dependency.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.AutosarElementHashMap;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class ComponentTypeProcessor extends AbstractProcessor {

  public ComponentTypeProcessor(final AbstractScheduler scheduler_) {
    super(scheduler_);

    final EClass[] responsibilities_ = new EClass[] {getEClass("ComponentType"),
        getEClass("SoftwareComposition") };
    final Class<?>[] dependencies_ = new Class[] { ComponentPrototypeProcessor.class };

    init(responsibilities_, dependencies_);
  }

  @Override
  protected void processElements() {
    final Collection<EObject> componentPrototypes_ = getElementsOfEClass(getEClass("ComponentPrototype"));
    final Collection<EObject> serviceComponentPrototypes_ = getElementsOfEClass(getEClass("ServiceComponentPrototype"));
    // Sizes the map from the two prototype counts, e.g. 4 + 1 gives room for 5 entries; kept
    // compositions are added on top.
    final AutosarElementHashMap includedComponentTypes_ = new AutosarElementHashMap(componentPrototypes_.size() + serviceComponentPrototypes_.size());
    final Collection<EObject> elements2Delete_ = new LinkedList<>();

    for (final EObject softwareComposition_ : getElementsOfEClass(getEClass("SoftwareComposition"))) {
      final EObject softwareComp_ = (EObject) eGet(softwareComposition_, "softwareComposition");

      if(softwareComp_ != null) {
       @SuppressWarnings("unchecked")
       final EList<EObject> components_ = (EList<EObject>) eGet(softwareComp_, "components");

       // A composition with at least one component is kept as a type, and `continue` spares its
       // wrapper. A null or empty components list falls through and marks the wrapper for
       // deletion.
       if(components_ != null && components_.size() > 0) {
         includedComponentTypes_.put(softwareComp_);
         continue;
       }
       elements2Delete_.add(softwareComposition_);
      } else {
        elements2Delete_.add(softwareComposition_);
      }
    }

    for (final EObject componentPrototype_ : componentPrototypes_) {
      includedComponentTypes_.put((EObject) eGet(componentPrototype_, "type"));
    }

    for (final EObject serviceComponentPrototype_ : serviceComponentPrototypes_) {
      includedComponentTypes_.put((EObject) eGet(serviceComponentPrototype_, "serviceComponent"));
    }

    // Reads ComponentType elements only, so SoftwareComposition wrappers are judged solely by the
    // loop above.
    final Set<EObject> componentTypes_ = getElementsOfEClass(getEClass("ComponentType"));

    for (final EObject componentType_ : componentTypes_) {
      if (!includedComponentTypes_.contains(componentType_)) {
        elements2Delete_.add(componentType_);
      }
    }
    // Deleting after every loop leaves the model unchanged while the element sets gathered above
    // are still being read.
    ModelManipulation.delete(elements2Delete_);
  }
}
