package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.io.File;
import java.util.Collection;
import java.util.Set;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.sphinx.emf.util.EcorePlatformUtil;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.tasks.Parameters;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

/**
 * The abstract processor class
 */
public abstract class AbstractProcessor {

	/**
	 * EClass[] specifying the responsibilities of this processor
	 */
	public EClass[] responsibilities;

	/**
	 * Class<?>[] specifying the dependencies of this processor
	 */
	public Class<?>[] dependencies;

	/**
	 * The AUTOSAR model roots of the local model, taken from the scheduler
	 */
	protected final Collection<EObject> modelRoots;

	/**
	 * The descriptor of the model (defines the AUTOSAR version)
	 */
	protected final AutosarReleaseDescriptor descriptor;

	/**
	 * The underlying scheduler
	 */
	private final AbstractScheduler scheduler;

	/**
	 * @param scheduler
	 *            the scheduler owning this processor
	 */
	public AbstractProcessor(AbstractScheduler scheduler) {
		// Roots and descriptor are read once from the scheduler. Subclasses call getEClass only
		// after super, because it needs the descriptor.
		this.scheduler = scheduler;
		this.modelRoots = scheduler.getModelRoots();
		descriptor = scheduler.getDescriptor();
	}

	/**
	 * Starts the processor
	 */
	public void start() {
		processElements();
	}

	/**
	 * returns the scheduler owning this processor
	 * 
	 * @return the scheduler owning this processor
	 */
	public AbstractScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Returns the model roots of this processor
	 * 
	 * @return the model roots
	 */
	public Collection<EObject> getModelRoots() {
		return modelRoots;
	}

	/**
	 * The model processing function. This method does all changes in the model
	 */
	protected abstract void processElements();

	/**
	 * Deletes an element from the model
	 * 
	 * @param element
	 */
	protected void delete(EObject element) {
		ModelManipulation.delete(element);
	}

	/**
	 * Removes a single element of the model
	 * 
	 * @param element
	 * @param parent
	 * @param feature
	 */
	protected void remove(EObject element, EObject parent, EStructuralFeature feature) {
		ModelManipulation.remove(element, parent, feature);
	}

	/**
	 * Removes elements of the model
	 * 
	 * @param elements
	 * @param parent
	 * @param feature
	 */
	protected void remove(Collection<?> elements, EObject parent, EStructuralFeature feature) {
		ModelManipulation.remove(elements, parent, feature);
	}

	// TODO Check for possible problems on controlled proxies (Workspace
	// editor)!
	public boolean included(EObject element) {
		// Included means the element is contained in a resource. A null element or one detached
		// from every resource counts as excluded.
		if (element != null) {
			if (element.eResource() != null)
				return true;
		}
		return false;
	}

	/**
	 * Adds an element to the model (helper for a add command with proper owner (not proxy))
	 * 
	 * @param owner
	 * @param feature
	 * @param elementToAdd
	 */
	protected void add(EObject owner, EStructuralFeature feature, EObject elementToAdd) {
		ModelManipulation.add(owner, feature, elementToAdd);
	}

	/**
	 * Returns all elements of a single EClass. Goes through all model roots
	 * 
	 * @param eClass
	 *            EClass of the desired elements
	 * @return the elements of this EClass
	 */
	public Set<EObject> getElementsOfEClass(EClass eClass) {
		return ModelManipulation.getElementsOfType(eClass, modelRoots);
	}

	/**
	 * Initializes the inter-processor variables. It is responsible for the scheduling the order. The owner (inheriting
	 * subclass) MUST perform this initialization
	 * 
	 * @param responsibilities
	 *            the responsibilities of this processor
	 * @param dependencies
	 *            the dependencies of this processor
	 */
	protected void init(EClass[] responsibilities, Class<?>[] dependencies) {
		// Must be called by every subclass constructor. Subclasses read responsibilities[0] in
		// processElements, and the dependencies feed the scheduler's ordering.
		this.dependencies = dependencies;
		this.responsibilities = responsibilities;
	}

	/**
	 * Returns the value of single element of a model
	 * 
	 * @param element
	 * @param key
	 * @return the value of the feature
	 */
	public Object eGet(EObject element, String key) {
		return ModelManipulation.eGet(element, key);
	}

	/**
	 * Creates an instance of an EClass
	 * 
	 * @param eNS_URI
	 *            the namespace of the EClass to be instantiated
	 * @param EClassName
	 *            the desired type to be instantiated
	 * @return a instance of a EClass
	 */
	public EObject create(String eNS_URI, String EClassName) {
		return ModelManipulation.eCreate(eNS_URI, EClassName);
	}

	/**
	 * Creates an instance of an EClass, associated with the descriptors namespace. The same as create(descriptor.
	 * getNamespace(), EClassName)
	 * 
	 * @param EClassName
	 *            the desired type to be instantiated
	 * @return a instance of a EClass
	 */
	public EObject create(String EClassName) {
		return create(descriptor.getNamespace(), EClassName);
	}

	/**
	 * Helper method
	 * 
	 * @param object
	 * @return the URI of the object
	 */
	public URI URI(EObject object) {
		return AutosarURIFactory.getURI(object);
	}

	/**
	 * Returns the EClass as specified by a EClassName from the default namespace. The same as getEClass(descriptor.
	 * getNamespace(), EClassName)
	 * 
	 * @param EClassName
	 *            the EClassName of the desired EClass
	 * @return the desired element
	 */
	public EClass getEClass(String EClassName) {
		return ModelManipulation.getEClass(descriptor.getNamespace(), EClassName);
	}

	/**
	 * Returns the responsibilities of this processor
	 * 
	 * @return the names of the responsible types, separated by spaces
	 */
	public String getResponsibleTypes() {
		// Each name is followed by a space, so {A, B} gives "A B ". Null responsibilities give "".
		StringBuffer result = new StringBuffer();
		if (responsibilities != null) {
			for (int i = 0; i < responsibilities.length; i++) {
				result.append(responsibilities[i].getName());
				result.append(" ");
			}
		} else {
			return "";
		}
		return result.toString();
	}

	protected static String getFileName(EObject eObject) {

		// The element must lie in a resource backed by a workspace file.
		String filePath = EcorePlatformUtil.getFile(eObject.eResource()).getRawLocation().toFile().getAbsolutePath();

		// Keeps only the file name: "/x/y/ecu.arxml" becomes "ecu.arxml". With no separator,
		// lastIndexOf gives -1 and the whole path is kept.
		filePath = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);

		// Maps the name back through fileName2OriginalFileName. A name that is not in the map is
		// returned unchanged.
		String tmp = Parameters.fileName2OriginalFileName.get(filePath);
		return tmp != null ? tmp : filePath;
	}

}
