package vector.davinci.eclipse.rcp.ecuextract.util.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.sphinx.emf.util.WorkspaceEditingDomainUtil;

/**
 * Stores the objects who are to be deleted by the EMF remove command grouped by their container. After all objects are collected the delete process
 * is executed by calling <code>deleteAll()</code>
 */

public class DeleteEObjectSet<Container extends EObject, Value extends EObject> {

	/**
	 * One list per container, so each container gets a single remove command covering all of its
	 * values.
	 */
	HashMap<Container, List<Value>> elementsToDelete = new HashMap<Container, List<Value>>();

	EStructuralFeature feature; // feature of the container which is used for the
	// removal of the objects

	public DeleteEObjectSet(EStructuralFeature feature) {
		this.feature = feature;
	}

	/**
	 * adds the element and its container to the HashMap
	 * 
	 * @param element
	 */

	public void put(Value element) {
		// Grouping uses the element's container at the time of put; a root element, which has no
		// container, is grouped under the null key.
		@SuppressWarnings("unchecked")
		Container container = (Container) element.eContainer();

		// The first element of a container creates its list; later ones append, so duplicates are
		// kept.
		if (!elementsToDelete.containsKey(container)) {
			elementsToDelete.put(container, new ArrayList<Value>());
		}

		elementsToDelete.get(container).add(element);
	}

	public void putAll(List<Value> elements) {
		for (Value element : elements) {
			put(element);
		}
	}

	/**
	 * execute delete command for all elements grouped by their container
	 */
	public void deleteAll() {
		// After the loop the map is replaced by an empty one, so a second deleteAll without new
		// puts does nothing.
		Set<Container> containers = elementsToDelete.keySet();

		for (Container container : containers) {
			delete(elementsToDelete.get(container), container, feature);
		}
		// reset elementsToDelete
		elementsToDelete = new HashMap<Container, List<Value>>();
	}

	/**
	 * Deletes the specified objects
	 * 
	 * @param values
	 * @param owner
	 * @param feature
	 */
	private void delete(Collection<?> values, EObject owner, EStructuralFeature feature) {
		// If the owner has no editing domain, its values are skipped without any error.
		EditingDomain editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(owner);
		if (editingDomain != null) {
			// The same feature is used for every container, so every collected value must be held
			// in that feature of its container.
			Command deleteCommand = RemoveCommand.create(editingDomain, owner, feature, values);
			editingDomain.getCommandStack().execute(deleteCommand);
		}
	}
}
