/*
 * Decides which software component prototypes belong to the extract by reading every
 * SwcToEcuMapping below the processor's model roots. Entries whose ECU instance the processor
 * excludes form one tree and entries of included ECUs another; both trees match elements by
 * AUTOSAR URI and follow the instance path from the composition down to the target prototype.
 * includedSwc compares how deep a path matches in each tree. Included prototypes, plus those
 * nested inside included compositions, are collected in componentPrototypeMap. One shared instance
 * is built on the first getInstance call and kept until reset.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors.sharedresources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.query.conditions.eobjects.EObjectTypeRelationCondition;
import org.eclipse.emf.query.conditions.eobjects.TypeRelation;
import org.eclipse.emf.query.statements.FROM;
import org.eclipse.emf.query.statements.IQueryResult;
import org.eclipse.emf.query.statements.SELECT;
import org.eclipse.emf.query.statements.WHERE;

import vector.davinci.eclipse.rcp.ecuextract.processors.AbstractProcessor;
import vector.davinci.eclipse.rcp.ecuextract.processors.irefs.SwcIRef;
import vector.davinci.eclipse.rcp.ecuextract.util.model.AutosarElementHashMap;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * In this class check all "SwcToEcuMapping" and their SwcIRefs for the included
 * and excluded states. Included SWC's must be contains at which "SwcToEcuMapping"
 * with an included state.
 * 
 */

public class IncludedSwcs {
	private static IncludedSwcs INSTANCE;

	private final static int initCapacity = 10;	
	
	/**
	 * Roots of the included and excluded path trees; they hold no content and their children are
	 * software compositions.
	 */
	private final Node swcRoot;
	private final Node swcExcludedRoot;
	/**
	 * Holds each prototype seen on an included path or found nested below one; read by
	 * includedPrototype and getIncludedComponentPrototypes.
	 */
	private final AutosarElementHashMap componentPrototypeMap;
	private final AbstractProcessor processor;
	
	private class Node {
		ArrayList<Node> children;
		public final EObject content;
		public boolean isTargetComponent;

		protected Node (EObject content, boolean isTargetComponent) {
			children = new ArrayList<Node>();
			this.content = content;
			this.isTargetComponent = isTargetComponent;
		}
		
		/**
		 * Reuses an existing child with the same URI so shared path prefixes share nodes; a later
		 * target flag is set on that node but never cleared.
		 */
		protected Node addChild(EObject content, boolean isTargetComponent) {
			assert (content != null);
			Node result = getChild(content);
			if (result == null) {
				result = new Node(content, isTargetComponent);;
				children.add(result);
			}
			else if (isTargetComponent){
				result.isTargetComponent = true;
			}
			return result;
		}
		
		protected Node getChild(EObject content) {
			if (content == null) {
				return null;
			}
			for (Node node : children) {
				URI uriNodeContent = AutosarURIFactory.getURI(node.content);
				URI uriContent = AutosarURIFactory.getURI(content);
				assert(uriNodeContent != null);
				assert(uriContent != null);
				if (uriNodeContent.equals(uriContent)) {
					return node;
				}
			}
			
			return null;
		}
		
		protected boolean isLeaf() {
			if (children.size() == 0) {
				return true;
			}
			else{
				return false;
			}
		}
		
		/**
		 * Follows the path of a SwcIRef through the tree below this node.
		 * @param swc
		 * @return Returns -1 if swc is null, 0 if its software composition is not reachable,
		 * otherwise the length of the matched path up to the deepest target component
		 * (or up to a non-leaf node at the end of the path).
		 */
		protected Integer contains(SwcIRef swc) {
			if (swc == null) {
				return -1;
			}
			Integer result = 0;
			Integer depth = 0;
			Node actNode = this;
			Node child = actNode.getChild(swc.getSoftwareComposition());
			if (child != null) {
				actNode = child;
				depth++;
				int last = swc.getComponentPrototypes().size() - 1;
				// A composition-only path counts as matched at depth 1.
				if (actNode.isTargetComponent || last == -1) {
					result = depth;
				}
				// Walks the prototypes in order, and a missing child ends the walk with the last
				// recorded depth. Example: an included tree C, P1, P2 (target) and a path C, P1,
				// P2, P3 give 3, since P2 is the deepest target and P3 is not found.
				for(int i=0; i<=last; i++ ) {
					child = actNode.getChild(swc.getComponentPrototypes().get(i));
					if (child != null) {
						actNode = child;
						depth++;
						if (actNode.isTargetComponent) {
							result = depth;
						}
						else if (!actNode.isLeaf() && i == last){
							result = depth;
						}
					}
					else {
						return result;
					}
				}
				return result;
			}
			return result;
		}
	}
	
	private IncludedSwcs (AbstractProcessor processor) {
		componentPrototypeMap = new AutosarElementHashMap (initCapacity);
		this.swcRoot = new Node(null, false);
		this.swcExcludedRoot = new Node(null, false);
		this.processor = processor;
		init();
	}
	
	/**
	 * Only the processor from the first call is used; later arguments are ignored until reset.
	 */
	public static IncludedSwcs getInstance(AbstractProcessor processor) {
		if(INSTANCE == null) {
			INSTANCE = new IncludedSwcs(processor);
		}
		return INSTANCE;
	}
	
	public boolean includedSwc(SwcIRef swc) {
		if (swc == null) {
			return false;
		}
		// Zero means the composition occurs in no included mapping.
		Integer pathLengthMapped = swcRoot.contains(swc);
		if (pathLengthMapped == null || pathLengthMapped == 0) {
			return false;
		}
		// The excluded tree wins only when it matches deeper: with the included match of 3 above
		// and an excluded path C, P1, P2, P3 matching 4, the path is excluded; equal depths keep
		// it included.
		Integer pathLengthException = swcExcludedRoot.contains(swc);
		if (pathLengthException != null 
			&& pathLengthMapped < pathLengthException) {
			return false;
		}
		
		return true;
	}
	
	
	
	public boolean includedPrototype(EObject componentPrototype) {
		if (componentPrototype == null) {
			return false;
		}
		else {
			return componentPrototypeMap.contains(componentPrototype);
		}
	}
	
	public Set<URI> getIncludedComponentPrototypes() {
		return componentPrototypeMap.keySet();
	}
	
	private void init() {
		Collection<EObject> modelRoots = processor.getModelRoots();
		
		EObjectTypeRelationCondition condition 
		= new EObjectTypeRelationCondition(processor.getEClass("SwcToEcuMapping"), 
				TypeRelation.SAMETYPE_OR_SUBTYPE_LITERAL);
		
		SELECT statement = new SELECT(new FROM(modelRoots), new WHERE(condition));

		IQueryResult resultSet = statement.execute();
		
		// The excluded tree is filled first because adding included paths calls includedSwc, which
		// reads the excluded tree; the other order would let prototypes below excluded paths enter
		// the map.
		for (EObject mapping : resultSet) {
			EObject ecu = (EObject) ModelManipulation.eGet(mapping, "ecuInstance");
			if(!processor.included(ecu)) {
				EList<EObject> componentList = (EList<EObject>) ModelManipulation.eGet(mapping, "components");
				for (EObject swCompToEcuMappingComponent : componentList) {
					addExcludedSwc(toSwcIRef(swCompToEcuMappingComponent));
				}
			}
		}
		for (EObject mapping : resultSet) {
			EObject ecu = (EObject) ModelManipulation.eGet(mapping, "ecuInstance");
			if(processor.included(ecu)) {
				EList<EObject> componentList = (EList<EObject>) ModelManipulation.eGet(mapping, "components");
				for (EObject swCompToEcuMappingComponent : componentList) {
					addIncludedSwc(toSwcIRef(swCompToEcuMappingComponent));
				}
			}
		}
	}
	
	private void addIncludedSwc(SwcIRef swc) {
		addSwc(swc, swcRoot, true, true);
	}
	
	private void addExcludedSwc(SwcIRef swc) {
		addSwc(swc, swcExcludedRoot, false, false);
	}
	
	/**
	 * Builds the node path for swc under root, marking only the last prototype as target, and for
	 * included paths records every prototype but not the composition. actSwcIRef rebuilds the same
	 * path from the empty state so the implicit pass can extend it.
	 */
	private void addSwc(SwcIRef swc, Node root, 
			boolean adddImplicitIncludedSwcs, boolean addComponentPrototypesToHashmap) {
		if(swc == null || root == null) {
			return;
		}
		
		SwcIRef actSwcIRef = new SwcIRef();
		Node actNode = root;
		actNode = actNode.addChild(swc.getSoftwareComposition(), false);
		actSwcIRef.setToContainedPrototype(swc.getSoftwareComposition());
		int last = swc.getComponentPrototypes().size() - 1;
		EObject componentPrototype;
		for (int i = 0; i < last; i++) {
			componentPrototype = swc.getComponentPrototypes().get(i);
			actNode = actNode.addChild(componentPrototype, false);
			actSwcIRef.setToContainedPrototype(componentPrototype);
			
			if (addComponentPrototypesToHashmap) {
				addComponentPrototype(actNode.content);
			}
		}
		
		if (last >= 0) {
			componentPrototype = swc.getComponentPrototypes().get(last);
			actNode = actNode.addChild(componentPrototype, true);
			actSwcIRef.setToContainedPrototype(componentPrototype);
			
			if (addComponentPrototypesToHashmap) {
				addComponentPrototype(actNode.content);
			}
		}
		
		if (adddImplicitIncludedSwcs) {
			addImplicitIncludedComponentPrototypes(actSwcIRef);
		}
		
	}
	
	private void addComponentPrototype(EObject prototype) {
		if ( !componentPrototypeMap.contains(prototype)) {
				componentPrototypeMap.put(prototype);
		}
	}
	
	/**
	 * Depth-first walk over nested compositions: records the current target if includedSwc still
	 * accepts the path, then, when its type is a CompositionType, pushes each contained prototype
	 * onto the same SwcIRef, recurses and pops it, leaving swc as it was on return. Nested
	 * prototypes that are not mapped themselves match at the depth of the mapped target, so only a
	 * deeper excluded path drops them.
	 */
	private void addImplicitIncludedComponentPrototypes(SwcIRef swc) {
		if (swc == null ) {
			return;
		}
		
		EObject targetComponentPrototype = swc.getTargetComponentPrototype();
		
		if (targetComponentPrototype != null && includedSwc(swc)) {
			addComponentPrototype(targetComponentPrototype);
		}
		
		EObject type = (EObject) ModelManipulation.eGet(targetComponentPrototype, "type");
		
		if (type == null) {
			// A prototype without a type is reported with message 514 and its URI, and the walk
			// does not descend below it.
			ApplicationOutput.addMessage(514, 
					new Object[]{
					AutosarURIFactory.getURI(targetComponentPrototype)
					}, null, null);
		}
		else if (type.eClass().getName().equals("CompositionType")) {
			EList<EObject> componentPrototypeList = (EList<EObject>) ModelManipulation.eGet(type, "components");

			for (EObject componentPrototype : componentPrototypeList) {
				swc.setToContainedPrototype(componentPrototype);
				addImplicitIncludedComponentPrototypes(swc);
				swc.setToComposition();
			}
		}
		else {
			return;
		}
	}
	
	private SwcIRef toSwcIRef(EObject swCompToEcuMappingComponent) {
		if(swCompToEcuMappingComponent == null) {
			return null;
		}
		else {
			EObject softwareComposition
			= (EObject) ModelManipulation.eGet(swCompToEcuMappingComponent, "softwareComposition");
			EList<EObject> componentPrototypes
			= (EList<EObject>) ModelManipulation.eGet(swCompToEcuMappingComponent, "componentPrototypes");
			EObject targetComponentPrototype 
			= (EObject) ModelManipulation.eGet(swCompToEcuMappingComponent, "targetComponentPrototype");
			
			// Any missing part makes the entry unusable: it is reported with message 514 and null
			// is returned, which addSwc ignores.
			if (softwareComposition == null || componentPrototypes == null || targetComponentPrototype == null) {
				ApplicationOutput.addMessage(514, 
						new Object[]{
						AutosarURIFactory.getURI(swCompToEcuMappingComponent)
						}, null, null);
				return null;
			}
			
			return new SwcIRef (softwareComposition, componentPrototypes, targetComponentPrototype);
		}
	}
	
	/**
	 * Drops the shared instance so the next getInstance builds both trees again from the current
	 * model.
	 */
	public static void reset() {
		INSTANCE = null;
	}
}
