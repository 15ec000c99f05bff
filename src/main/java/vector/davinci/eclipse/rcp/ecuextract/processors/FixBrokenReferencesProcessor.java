package vector.davinci.eclipse.rcp.ecuextract.processors;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;

/**
 * The fix broken references preprocessor.
 * Removes feature references whose target is no longer included but is still referenced
 * by another feature.
 */
public class FixBrokenReferencesProcessor extends AbstractProcessor {

	/**
	 * Instantiates a new fix broken references processor.
	 * 
	 * @param scheduler the scheduler
	 */
	public FixBrokenReferencesProcessor(AbstractScheduler scheduler) {
		super(scheduler);
		// No responsibilities of its own: it checks the references of every element
		init(new EClass[0], new Class<?>[0]);
	}

	/**
	 * {@inheritDoc}
	 * @see vector.davinci.eclipse.rcp.ecuextract.processors.AbstractProcessor#processElements()
	 */
	@Override
	protected void processElements() {
		for (EObject eObject : modelRoots) {
			deleteBrokenRefs(eObject);
		}

	}

	/**
	 * Delete broken references from all objects contained in the specified eObject argument
	 * recursively.
	 *
	 * @param eObject the eObject
	 */
	private void deleteBrokenRefs(EObject eObject){
		// eAllContents excludes the root itself, so references held directly by a model root are
		// not checked.
		TreeIterator<EObject> iterator = eObject.eAllContents();
		while(iterator.hasNext()){
			EObject owner = iterator.next();
			EList<EStructuralFeature> structuralFeatures = owner.eClass().getEAllStructuralFeatures();
			// Every feature is read, so containment and cross references alike are checked.
			for (EStructuralFeature eStructuralFeature : structuralFeatures) {
				
				Object value = owner.eGet(eStructuralFeature);
				if(value != null && value instanceof EObject) {
					if(!included((EObject) value)){
						remove((EObject) value, owner, eStructuralFeature);
					}
				} else if(value != null && value instanceof EList<?>) {
					EList<?> list = (EList<?>) value;
					// Walks backwards so a removal does not shift the indices still to be visited.
					for(int i= list.size()-1; i >= 0; i--){
						Object element = list.get(i);
						if(element instanceof EObject && !included((EObject) element)){
							remove((EObject) element, owner, eStructuralFeature);
						}
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see vector.davinci.eclipse.rcp.ecuextract.processors.AbstractProcessor#getResponsibleTypes()
	 */
	@Override
	public String getResponsibleTypes() {
		// Fixed name, as the processor has no responsible EClasses.
		return "BrokenReferences";
	}

}
