/*
 * Removes excluded fibexElements from every System and rebuilds the per-index dest strings that
 * AutosarObjectUtil stores for that feature. Each remaining element gets a dest derived from its
 * EClass name at its index in the pruned list. ECU-INSTANCE elements are counted across all
 * systems; when the count is exactly one, every other System takes that system's short name and is
 * moved under its own AUTOSAR root into a package path equal to the target's, built by
 * createTargetPackage.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.artop.aal.common.util.AutosarObjectUtil;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class FibexElementRefProcessor extends AbstractProcessor {

	public FibexElementRefProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		EClass[] responsibilities = {getEClass("FibexElement")};
		@SuppressWarnings("unchecked")
		Class<? extends AbstractProcessor>[] dependencies = new Class[] { };
		init(responsibilities, dependencies);
	}

	@Override
	protected void processElements() {
		// remove FibexElementRefs whose targets are not included
		EClass eSystem = getEClass("System");
		EStructuralFeature feature = eSystem.getEStructuralFeature("fibexElements");
		// setDest addresses entries by this numeric feature ID together with the list index.
		int featureId = feature.getFeatureID();
		Collection<EObject> systems = getElementsOfEClass( eSystem );
		int i;
		int targetSystemCount = 0;
		EObject targetSystem = null;
		for (EObject system : systems) {
			Collection<EObject> fibexElementsToRemove = new LinkedList<EObject>();
			for (Iterator<EObject> it = ((Collection<EObject>) system.eGet(feature)).iterator(); it.hasNext();) {
				EObject fibexElement = it.next();
				if (!included(fibexElement)) {
					fibexElementsToRemove.add(fibexElement);
				}
			}
			// Pruning comes first so the indexes assigned below match the list that stays in the
			// model.
			ModelManipulation.remove(fibexElementsToRemove, system, feature);
			// clear the abstractDests mapping and recreate the mapping
			Map<String, String> eObjectAbstractDests = AutosarObjectUtil.getEObjectAbstractDests(system);
			if (eObjectAbstractDests != null) {
				eObjectAbstractDests.clear();	
			}
			
			// Restarts for each system and is incremented before use, so the first element gets
			// index 0.
			i = -1;
			for (Iterator<? extends EObject> it = ((Collection<? extends EObject>) system.eGet(feature)).iterator(); it.hasNext();) {
				i++;
				// derive the dest from the CamelCase class name, e.g. EcuInstance -> "ECU-INSTANCE"
				char[] name = it.next().eClass().getName().toCharArray();
				StringBuilder dest = new StringBuilder();
				// The first character is kept, later characters are uppercased with a hyphen
				// before each capital; e.g. ISignal gives I, then -S, then IGNAL, so I-SIGNAL.
				dest.append(name[0]);
				for (int j=1; j<name.length; ++j) {
					if (Character.isUpperCase(name[j])) {
						dest.append('-');
					}
					dest.append(Character.toUpperCase(name[j]));
				}
				String className = dest.toString();
				AutosarObjectUtil.setDest(system, featureId, i, className);
				if ("ECU-INSTANCE".equals(className)) {
					// Counts each ECU-INSTANCE element, so two in one system also give a count of
					// two.
					targetSystemCount++;
					targetSystem = system;
				}
			}
		}

		// if exactly one system references an ECU-INSTANCE, all other systems get its short name
		// and are moved into a package path equal to the one of that system
		if ((targetSystemCount == 1) && (targetSystem != null)) {
			EStructuralFeature shortNameFeature = eSystem.getEStructuralFeature("shortName");
			EClass packageClass = getEClass("ARPackage");
			EStructuralFeature subPackagesFeature = packageClass.getEStructuralFeature("subPackages");
			EClass autosarClass = getEClass("AUTOSAR");
			EStructuralFeature topLevelPackagesFeature = autosarClass.getEStructuralFeature("topLevelPackages");
			LinkedList<String> shortNamePath = new LinkedList<String>();

			// Gathers the enclosing package short names outermost first, stopping before the
			// AUTOSAR root and skipping null names; e.g. AUTOSAR/A/B/System gives [A, B].
			EObject parentPackage = targetSystem.eContainer();
			while (parentPackage.eClass() != autosarClass) {
				String shortName = (String) parentPackage.eGet(shortNameFeature);
				if (shortName != null) {
					shortNamePath.addFirst(shortName);
				}
				parentPackage = parentPackage.eContainer();
			}

			// get shortName of targetSystem and assign this to all other target systems
			String targetShortName = (String) targetSystem.eGet(shortNameFeature);
			for (Iterator<? extends EObject> it = systems.iterator(); it.hasNext();) {
				EObject system = it.next();
				if (system == targetSystem) continue;
				ModelManipulation.set(targetShortName, system, shortNameFeature);
				// get the AUTOSAR root of "our" system
				parentPackage = system.eContainer();
				while (parentPackage.eClass() != autosarClass) {
					parentPackage = parentPackage.eContainer();
				}				
				// A null result, e.g. when the target system sits directly in the root so the path
				// is empty, leaves the system where it is.
				EObject targetPackage = createTargetPackage(parentPackage, shortNamePath, topLevelPackagesFeature, subPackagesFeature, shortNameFeature, packageClass);
				if (targetPackage != null) {
					ModelManipulation.reparent(system, targetPackage);
				}
			}
		}
	}

	/**
	 * Walks shortNamePath from the given root, matching each name against ARPackage children with
	 * the same short name, through topLevelPackages for the first name and subPackages for the
	 * rest, and creates and attaches any missing package; returns the package for the last name.
	 * E.g. path [A, B] with A present and B missing adds B under A and returns it.
	 */
	private static EObject createTargetPackage(EObject parent, LinkedList<String> shortNamePath, EStructuralFeature topLevelPackagesFeature, EStructuralFeature subPackagesFeature, EStructuralFeature shortNameFeature, EClass packageClass) {
		if (shortNamePath.isEmpty()) {
			return null;
		}

		Object elements = parent.eGet(topLevelPackagesFeature);

		Iterator<String> it = shortNamePath.iterator();
		String shortName = it.next();

		if (elements instanceof Collection) {
			EObject tmp;
			boolean found = false;
			// The break makes the first matching top-level package the one descended into.
			for (Iterator<? extends EObject> it2=((Collection<? extends EObject>) elements).iterator(); it2.hasNext();) {
				EObject element = it2.next();
				if ((element.eClass() == packageClass)
						&& shortName.equals(element.eGet(shortNameFeature))) {
					if (!it.hasNext()) {
						return element;
					} else {
						found = true;
						parent = element;
						break;
					}
				}
			}
			// No top-level match, so a package with the first name is created under the root and
			// becomes the parent.
			if (!found) {
				tmp = parent;
				parent = packageClass.getEPackage().getEFactoryInstance().create(packageClass);
				ModelManipulation.add(tmp, topLevelPackagesFeature, parent);
				ModelManipulation.set(shortName, parent, shortNameFeature);
				if (!it.hasNext()) {
					return parent;
				}
			}
		}

		// Each pass goes one level down through subPackages; tmp holds the container in case a
		// package must be created at this level.
		while (it.hasNext() && (parent != null)) {
			shortName = it.next();
			elements = parent.eGet(subPackagesFeature);
			EObject tmp = parent;
			parent = null;

			boolean found = false;
			if (elements instanceof Collection) {
				for (Iterator<? extends EObject> it2=((Collection<? extends EObject>) elements).iterator(); it2.hasNext();) {
					EObject element = it2.next();
					if ((element.eClass() == packageClass)
							&& shortName.equals(element.eGet(shortNameFeature))) {
						if (!it.hasNext()) {
							return element;
						} else {
							found = true;
							parent = element;
						}
					}
				}
			}
			if (!found) {
				parent = packageClass.getEPackage().getEFactoryInstance().create(packageClass);
				ModelManipulation.add(tmp, subPackagesFeature, parent);
				ModelManipulation.set(shortName, parent, shortNameFeature);
				if (!it.hasNext()) {
					return parent;
				} 
			}
		}

		return null;
	}
}
