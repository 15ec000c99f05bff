/*
 * Keeps elements of the responsible types only when some cross reference below a model root points
 * at them. Every cross reference found in the contents of modelRoots is sorted into one ClassList
 * per responsible type. Afterwards each element of a type that is absent from its list is
 * collected, and all such elements are deleted in one call. init must run before processElements,
 * since it builds classLists from responsibilities.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import gautosar.util.GAutosarPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EContentsEList;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.AutosarElementHashMap;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

/**
 * Keeps only those elements of the responsible types that are referenced from
 * the model roots.
 */
public class GenericReferenceProcessor extends AbstractProcessor {

	/**
	 * Pairs one responsible type with the set of referenced elements that were matched to it.
	 */
	private class ClassList {
		public final EClass etype;
		public final AutosarElementHashMap map;

		ClassList(EClass etype) {
			this.etype = etype;
			this.map = new AutosarElementHashMap(GenericReferenceProcessor.initCapacityTable);
		}
	}

	private ArrayList<ClassList> classLists;
	protected static final int initCapacityTable = 100;

	public GenericReferenceProcessor(AbstractScheduler aScheduler) {
		super(aScheduler);

	}

	protected void init() {
		classLists = new ArrayList<ClassList>();
		for (int i = 0; i < this.responsibilities.length; i++) {
			classLists.add(new ClassList(responsibilities[i]));
		}
	};

	private void addAllReferences(EObject object) {
		if (object != null) {
			// eAllContents visits the descendants of the root but not the root itself, so only
			// cross references of contained objects are collected.
			TreeIterator<EObject> iterator = object.eAllContents();
			while (iterator.hasNext()) {
				EObject obj = iterator.next();
				EContentsEList.FeatureIterator<?> featureIterator = (EContentsEList.FeatureIterator<?>) obj
						.eCrossReferences().iterator();
				while (featureIterator.hasNext()) {
					EObject referencedElement = (EObject) featureIterator.next();
					EStructuralFeature feature = featureIterator.feature();
					EClass container = feature.getEContainingClass();
					EPackage ePackage = container.getEPackage();
					String nsUrl = ePackage.getNsURI();
					// references declared by the generic AUTOSAR package are ignored
					if (!nsUrl.startsWith(GAutosarPackage.eINSTANCE
							.getNsURI())) {
						add(referencedElement);
					}

				}
			}
		}
	}

	private boolean add(EObject eObj) {
		Iterator<ClassList> it = classLists.iterator();
		while (it.hasNext()) {
			ClassList aList = it.next();
			// Stops at the first list whose type is a supertype of the object's class, so an
			// object matching two responsible types is recorded only under the earlier one; an
			// object matching none is dropped and false is returned.
			if (aList.etype.isSuperTypeOf(eObj.eClass())) {
				aList.map.put(eObj);
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects all elements referenced from the model roots and deletes every
	 * element of the responsible types that was not referenced.
	 */
	protected void processElements() {
		for (EObject obj : modelRoots) {
			addAllReferences(obj);
		}
		Collection<EObject> elements2Delete = new LinkedList<EObject>();
		for (ClassList aClassList : classLists) {
			Set<EObject> objs = getElementsOfEClass(aClassList.etype);
			for (EObject obj : objs) {
				if (!aClassList.map.contains(obj)) {
					elements2Delete.add(obj);
				}
			}

		}
		ModelManipulation.delete(elements2Delete);
	}
}
