/*
 * Holds an instance path into a software composition: the composition element plus an ordered list
 * of component prototypes whose last entry is the target. Both constructors copy the given list,
 * and the three-argument one appends the target. setToContainedPrototype and setToComposition step
 * one level down and up, so one object can serve as a moving cursor along the path. Starting from
 * the empty constructor, the first step down fills the composition slot and later steps append
 * prototypes.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors.irefs;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public class SwcIRef {
	
	private EObject softwareComposition;
	private EList<EObject> componentPrototypes;
	
	public SwcIRef() {
		componentPrototypes = new BasicEList<EObject>();
	}
	
	public SwcIRef( EObject softwareComposition,
					EList<EObject> componentPrototypes,
					EObject targetComponentPrototype       ) {
		
		assert ( softwareComposition != null 
			      && componentPrototypes != null 
			      && targetComponentPrototype != null);
		
		this.softwareComposition = softwareComposition;
		this.componentPrototypes = new BasicEList<EObject>();
		this.componentPrototypes.addAll(componentPrototypes);
		this.componentPrototypes.add(targetComponentPrototype);
		
	}
	
	public SwcIRef( EObject softwareComposition,
					EList<EObject> componentPrototypes) {
		assert (softwareComposition != null && componentPrototypes != null);
		
		this.softwareComposition = softwareComposition;
		this.componentPrototypes = new BasicEList<EObject>();
		this.componentPrototypes.addAll(componentPrototypes);
	}
	
	public EObject getSoftwareComposition() {
		return softwareComposition;
	}
	
	/**
	 * Returns the internal list itself, so changes made by a caller alter this path.
	 */
	public EList<EObject> getComponentPrototypes() {
		return componentPrototypes;
	}
	
	/**
	 * Steps one level down; while no composition is set, the element becomes the composition
	 * rather than a prototype.
	 */
	public void setToContainedPrototype(EObject componentPrototype) {
		if (softwareComposition == null) {
			softwareComposition = componentPrototype;
		}
		else {
			componentPrototypes.add(componentPrototype);
		}
	}
	
	public EObject getTargetComponentPrototype() {
		int last = componentPrototypes.size() - 1;
		EObject result = null;
		if (last >= 0) {
			result = componentPrototypes.get(last);
		}
		return result;
	}
	
	/**
	 * Undoes one setToContainedPrototype: drops the last prototype, or clears the composition once
	 * the list is empty.
	 */
	public void setToComposition() {
		if (componentPrototypes.size() == 0) {
			softwareComposition = null;
		}
		else {
			int last = componentPrototypes.size() - 1;
			componentPrototypes.remove(last);
		}
	}
}
