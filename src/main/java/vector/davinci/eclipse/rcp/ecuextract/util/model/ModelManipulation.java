package vector.davinci.eclipse.rcp.ecuextract.util.model;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CopyCommand;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.query.conditions.eobjects.EObjectTypeRelationCondition;
import org.eclipse.emf.query.conditions.eobjects.TypeRelation;
import org.eclipse.emf.query.statements.FROM;
import org.eclipse.emf.query.statements.IQueryResult;
import org.eclipse.emf.query.statements.SELECT;
import org.eclipse.emf.query.statements.WHERE;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sphinx.emf.util.EObjectUtil;
import org.eclipse.sphinx.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.sphinx.emf.util.WorkspaceTransactionUtil;

/**
 * Static helpers that route EMF edits through the command stack of the editing domain that owns
 * the object involved.
 */
public class ModelManipulation {

	/**
	 * Proxifies the given EObject
	 * 
	 * @param eObject
	 *            the EObject that shall be proxified
	 */
	public static void proxify(final EObject eObject) {
		// Any exception is printed and swallowed, so callers cannot tell whether proxifying
		// worked.
		try {
			WorkspaceTransactionUtil.executeInWriteTransaction(WorkspaceEditingDomainUtil.getEditingDomain(eObject),
					new Runnable() {
						public void run() {
							EObjectUtil.proxify(eObject);
						}
					}, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deproxifies the given EObject
	 * 
	 * @param eObject
	 *            the EObject that shall be deproxified
	 */
	public static void deproxify(final EObject eObject) {
		try {
			WorkspaceTransactionUtil.executeInWriteTransaction(WorkspaceEditingDomainUtil.getEditingDomain(eObject),
					new Runnable() {
						public void run() {
							EObjectUtil.deproxify(eObject);
						}
					}, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void reparent(EObject eObject, EObject newParent) {
		// Read before proxifying. eObject must be contained, because a root object has no
		// containment feature.
		EReference containmentFeature = eObject.eContainmentFeature();
		// The move happens between proxify and deproxify. The feature taken from the old parent is
		// reused on newParent, so newParent must have that same feature.
		proxify(eObject);
		if (containmentFeature.isMany()) {
			add(newParent, containmentFeature, eObject);
		} else {
			set(eObject, newParent, containmentFeature);
		}
		deproxify(eObject);
	}

	public static void copy(EObject eObject, CopyCommand.Helper copyHelper) {
		// A null object is ignored. The copy is not returned; the helper passed in records the
		// mapping from originals to copies.
		if (eObject != null) {
			TransactionalEditingDomain editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(eObject);
			editingDomain.getCommandStack().execute(editingDomain.createCommand(CopyCommand.class,
					new CommandParameter(eObject, null, copyHelper)));
		}
	}

	/**
	 * Sets the specified value as the new value of the specified feature (i.e., replaces any existing value) of the specified owner inside a EMF
	 * write transaction.
	 * 
	 * @param value
	 *            The new value which shall be associated with the feature
	 * @param owner
	 *            The owner of the feature
	 * @param feature
	 *            The feature which shall be modified
	 */
	public static void set(Object value, EObject owner, EStructuralFeature feature) {
		// A null owner or feature turns the call into a no-op, but a null value is passed on and
		// set.
		if ((owner != null) && (feature != null)) {
			TransactionalEditingDomain editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(owner);
			editingDomain.getCommandStack().execute(SetCommand.create(editingDomain, owner, feature, value));
		}
	}

	/**
	 * Deletes the given EObject.
	 * 
	 * @param eObject
	 *            the EObject that shall be deleted
	 */
	public static void delete(EObject eObject) {
		if (eObject != null) {
			// Wrapped in a set so single deletes take the same DeleteCommand path.
			delete(Collections.singleton(eObject));
		}
	}

	/**
	 * Deletes the specified set of objects inside a EMF write transaction.
	 * 
	 * @param values
	 *            The objects that shall be deleted
	 */
	public static void delete(Collection<?> values) {
		if (values != null && !values.isEmpty()) {
			// The editing domain comes from the first value only, so all values must belong to
			// that domain.
			TransactionalEditingDomain editingDomain = WorkspaceEditingDomainUtil
					.getEditingDomain(values.iterator().next());
			editingDomain.getCommandStack().execute(DeleteCommand.create(editingDomain, values));
		}
	}

	/**
	 * Removes the specified value from the specified feature of the specified owner inside a EMF write transaction.
	 * 
	 * @param value
	 *            The value which shall be removed from the list of values of the specified feature
	 * @param owner
	 *            The owner of the feature
	 * @param feature
	 *            The feature from which the object shall be removed
	 */
	public static void remove(EObject value, EObject owner, EStructuralFeature feature) {
		// A null value is skipped for many-valued features. For a single-valued feature it still
		// goes through, because the feature is then unset whatever the value is.
		if ((value != null) || !feature.isMany()) {
			remove(Collections.singleton(value), owner, feature);
		}
	}

	/**
	 * Removes the specified set of values from the specified feature of the specified owner inside a EMF write transaction.
	 * 
	 * @param values
	 *            The values which shall be removed from the list of values of the specified feature
	 * @param owner
	 *            The owner of the feature
	 * @param feature
	 *            The feature from which the objects shall be removed
	 */
	public static void remove(Collection<?> values, EObject owner, EStructuralFeature feature) {
		if ((owner != null) && (feature != null) && (values != null && !values.isEmpty())) {
			TransactionalEditingDomain editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(owner);
			// For a single-valued feature the given values are ignored and the feature is unset.
			Command removeCommand = feature.isMany() ? RemoveCommand.create(editingDomain, owner, feature, values)
					: SetCommand.create(editingDomain, owner, feature, SetCommand.UNSET_VALUE);
			editingDomain.getCommandStack().execute(removeCommand);
		}
	}

	/**
	 * Adds the specified value to the specified feature of the specified owner inside a EMF write transaction.
	 * 
	 * @param owner
	 *            The owner of the feature
	 * @param feature
	 *            The feature to which the new object shall be added
	 * @param value
	 *            The value which shall be added
	 */
	public static void add(EObject owner, EStructuralFeature feature, Object value) {
		// A null value becomes a one-element set, which is not empty, so null is added or set.
		add(owner, feature, Collections.singleton(value));
	}

	/**
	 * Adds the specified set of values to the specified feature of the specified owner inside a EMF write transaction.
	 * 
	 * @param owner
	 *            The owner of the feature
	 * @param feature
	 *            The feature to which the new object shall be added
	 * @param values
	 *            The values which shall be added
	 */
	public static void add(EObject owner, EStructuralFeature feature, Collection<?> values) {
		if ((owner != null) && (feature != null) && (values != null && !values.isEmpty())) {
			TransactionalEditingDomain editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(owner);
			// For a single-valued feature only the first value is set and the rest are ignored.
			Command addCommand = feature.isMany() ? AddCommand.create(editingDomain, owner, feature, values)
					: SetCommand.create(editingDomain, owner, feature, values.iterator().next());
			editingDomain.getCommandStack().execute(addCommand);
		}
	}

	/*
	 * returns all elements below the given roots that are of the given type or one of its subtypes
	 */
	public static Set<EObject> getElementsOfType(EClass type, Collection<EObject> modelRoots) {
		// Protect against null values
		if (type == null) {
			// A null type gives an empty, immutable set; null roots are not checked here.
			return Collections.emptySet();
		}

		// Matches the type itself and every subtype.
		EObjectTypeRelationCondition condition = new EObjectTypeRelationCondition(type,
				TypeRelation.SAMETYPE_OR_SUBTYPE_LITERAL);
		SELECT statement = new SELECT(new FROM(modelRoots), new WHERE(condition));
		IQueryResult resultSet = statement.execute();
		return resultSet.getEObjects();
	}

	/**
	 * A null object, an unknown feature name and a feature whose value is null all return null.
	 */
	public static Object eGet(EObject eObject, String featureName) {
		assert featureName != null;
		if (eObject == null) {
			return null;
		}
		EStructuralFeature structFeature = eObject.eClass().getEStructuralFeature(featureName);
		if (structFeature != null)
			return eObject.eGet(structFeature);
		else
			return null;
	}

	public static void eSet(EObject eObject, String featureName, Object featureValue) {
		// These checks run only with assertions enabled; otherwise an unknown name reaches eSet
		// unchecked.
		assert eObject != null && featureName != null && featureValue != null;
		EStructuralFeature structFeature = eObject.eClass().getEStructuralFeature(featureName);
		assert structFeature != null;
		eObject.eSet(structFeature, featureValue);
	}

	public static EObject eCreate(String metaModelUri, String classQualifiedName) {
		assert metaModelUri != null && classQualifiedName != null;
		// Looked up by namespace URI in the global package registry.
		EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage(metaModelUri);
		assert ePackage != null;
		// Throws ClassCastException if the classifier with that name is a data type rather than a
		// class.
		EClass eClass = (EClass) ePackage.getEClassifier(classQualifiedName);
		assert eClass != null;
		return ePackage.getEFactoryInstance().create(eClass);
	}

	public static EClass getEClass(String metaModelUri, String classQualifiedName) {
		assert metaModelUri != null || classQualifiedName != null;
		EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage(metaModelUri);
		assert ePackage != null;
		EClass eClass = (EClass) ePackage.getEClassifier(classQualifiedName);
		// Returns null when the package has no classifier of that name.
		return eClass;
	}

}
