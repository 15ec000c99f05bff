/*
 * Prunes EndToEndProtectionDataElementPrototype elements down to the sender and receiver instance
 * references that still hold together in the extract. isValidInstanceRef accepts a reference only
 * when its port prototype, every component prototype in its context chain and its target data
 * prototype are included, and each link is contained in the type or interface of the one before
 * it. An excluded sender is unset, receivers that fail the check are removed, and the element is
 * deleted in one batch at the end when neither the sender nor any receiver passes. The features
 * resolved in the constructor are reused by every check.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class End2EndProtectionDataElementPrototypeProcessor extends AbstractProcessor {

	private final EStructuralFeature componentPrototypesFeature;
	private final EStructuralFeature portPrototypeFeature;
	private final EStructuralFeature dataElementPrototypeFeature;

	private final EStructuralFeature componentTypeFeature;

	private final EClass pPortPrototypeClass;
	private final EStructuralFeature pPortInterfaceFeature;
	private final EClass rPortPrototypeClass;
	private final EStructuralFeature rPortInterfaceFeature;

	public End2EndProtectionDataElementPrototypeProcessor(AbstractScheduler scheduler) {
		super(scheduler);

		// ComponentPrototypeProcessor and ReferenceProcessorPhase2 are named as dependencies; the
		// instance references check inclusion of the component and port prototypes.
		init(new EClass[] { getEClass("EndToEndProtectionDataElementPrototype") }, 
				new Class[] { ComponentPrototypeProcessor.class,
						ReferenceProcessorPhase2.class });
		
		// These instance-ref features are applied in isValidInstanceRef to both the sender and
		// every receiver.
		EClass instanceRefClass = getEClass("EndToEndProtectionDataElementPrototype_dataElement");
		this.componentPrototypesFeature = instanceRefClass.getEStructuralFeature("componentPrototypes");
		this.portPrototypeFeature = instanceRefClass.getEStructuralFeature("portPrototype");		
		this.dataElementPrototypeFeature = instanceRefClass.getEStructuralFeature("targetDataPrototype");

		EClass componentPrototypeClass = getEClass("ComponentPrototype");
		this.componentTypeFeature = componentPrototypeClass.getEStructuralFeature("type");
		
		this.pPortPrototypeClass = getEClass("PPortPrototype");
		this.pPortInterfaceFeature = this.pPortPrototypeClass.getEStructuralFeature("providedInterface");
		this.rPortPrototypeClass = getEClass("RPortPrototype");
		this.rPortInterfaceFeature = this.rPortPrototypeClass.getEStructuralFeature("requiredInterface");
	}

	/**
	 * Returns false at the first failed rule; the port check comes first so that portPrototype is
	 * included before its container and interface are read.
	 */
	private boolean isValidInstanceRef(EObject instanceRef) {
		EObject portPrototype = (EObject) instanceRef.eGet(this.portPrototypeFeature);
		if (!included(portPrototype)) {
			return false;
		}

		@SuppressWarnings("unchecked")
		Collection<? extends EObject> componentPrototypes = (Collection<? extends EObject>) instanceRef.eGet(this.componentPrototypesFeature);
		// A missing or empty context skips the chain check, leaving only the port and data
		// prototype rules.
		if ((componentPrototypes != null) && !componentPrototypes.isEmpty()) {
			Iterator<? extends EObject> it = componentPrototypes.iterator();
			// Each component prototype must be contained in the type of the one before it, and the
			// port in the type of the last; e.g. context [A, B] with port P needs B.eContainer()
			// == A.type and P.eContainer() == B.type.
			EObject lastComponentPrototype = it.next();
			if (!included(lastComponentPrototype)) {
				return false;
			}

			while (it.hasNext()) {
				EObject nextComponentPrototype = it.next();
				if (!included(nextComponentPrototype)) {
					return false;
				}
				if (nextComponentPrototype.eContainer() != lastComponentPrototype.eGet(this.componentTypeFeature)) {
					return false;
				}
				lastComponentPrototype = nextComponentPrototype;
			}

			if (portPrototype.eContainer() != lastComponentPrototype.eGet(this.componentTypeFeature)) {
				return false;
			}
		}

		EObject dataElementPrototype = (EObject) instanceRef.eGet(this.dataElementPrototypeFeature);
		if (!included(dataElementPrototype)) {
			return false;
		}
		// The data prototype must belong to the port's interface: the required one for an
		// RPortPrototype, the provided one for a PPortPrototype; a port of neither class skips
		// this rule.
		if (this.rPortPrototypeClass.isInstance(portPrototype)
				&& (dataElementPrototype.eContainer() != portPrototype.eGet(this.rPortInterfaceFeature))) {			
			return false;
		}
		if (this.pPortPrototypeClass.isInstance(portPrototype)
				&& (dataElementPrototype.eContainer() != portPrototype.eGet(this.pPortInterfaceFeature))) {			
			return false;
		}

		return true;
	}

	@Override
	public void processElements() {
		EStructuralFeature senderFeature = this.responsibilities[0].getEStructuralFeature("sender");
		EStructuralFeature receiverFeature = this.responsibilities[0].getEStructuralFeature("receivers");

		Collection<EObject> elements2Delete = new LinkedList<EObject>();
		for (EObject e2eDataElement : getElementsOfEClass(this.responsibilities[0])) {
			// Cleared only by a valid sender or by at least one valid receiver.
			boolean delete = true;

			EObject sender = (EObject) e2eDataElement.eGet(senderFeature);
			if (!included(sender)) {
				// an excluded sender is removed from the element; a missing sender needs no removal
				if (sender != null) {
					ModelManipulation.remove(sender, e2eDataElement, senderFeature);
				}
			} else {
				// keep the element if the sender instance ref is still valid
				delete = !isValidInstanceRef(sender);
			}

			@SuppressWarnings("unchecked")
			Collection<? extends EObject> receivers = (Collection<? extends EObject>) e2eDataElement.eGet(receiverFeature);
			// Any valid receiver keeps the element even when the sender failed; e.g. an invalid
			// sender with receivers [valid, invalid] leaves the element with one receiver.
			if ((receivers != null) && !receivers.isEmpty()) {
				Collection<EObject> receivers2Delete = new LinkedList<EObject>();
				for (EObject receiver : receivers) {
					if (!isValidInstanceRef(receiver)) {
						receivers2Delete.add(receiver);
					} else {
						delete = false;
					}
				}
				// Removing after the loop avoids changing the receivers list while it is iterated.
				ModelManipulation.remove(receivers2Delete, e2eDataElement, receiverFeature);
			}

			if (delete) {
				elements2Delete.add(e2eDataElement);
			}
		}
		ModelManipulation.delete(elements2Delete);
	}
}
