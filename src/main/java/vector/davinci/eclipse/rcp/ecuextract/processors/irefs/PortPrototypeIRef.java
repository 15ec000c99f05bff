package vector.davinci.eclipse.rcp.ecuextract.processors.irefs;

import java.util.Iterator;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

/**
 * Instance reference to a port: a root composition element, the chain of component prototypes
 * leading into nested compositions, and the port prototype on the last prototype of that chain.
 */
public class PortPrototypeIRef {

	public final EObject softwareComposition;
	public final EList<EObject> componentPrototypes;
	public final EObject portPrototype;
	
	
	public PortPrototypeIRef(EObject softwareComposition,
							 EList<EObject> componentPrototypes,
				 			 EObject portPrototype) {
		this.softwareComposition = softwareComposition;
		// The caller's list is copied, so later edits to it do not reach this reference, and the
		// factory methods below can change their own copies freely.
		this.componentPrototypes = new BasicEList<EObject>();
		this.componentPrototypes.addAll(componentPrototypes);
		this.portPrototype = portPrototype;
	}
	
	
	
	// create an 'outer' PortPrototypeIRef:
	//   the last component prototype is dropped and the given port becomes the port prototype
	public PortPrototypeIRef createOuterPortIRef(PortPrototypeIRef innerPortIRef, EObject outerPort) {
		if(innerPortIRef==null || outerPort==null)
			return null;
		
		
		// format new component prototype array/list
		final BasicEList<EObject> componentPrototypeList = new BasicEList<EObject>();		
		componentPrototypeList.addAll(innerPortIRef.componentPrototypes);
		// An empty chain stays empty, and the new reference then sits directly on the root
		// composition.
		if( componentPrototypeList!=null && componentPrototypeList.size()>0 ) {
			final int componentPrototypesCount = componentPrototypeList.size();			
			final int lastIndex = componentPrototypesCount-1;
			componentPrototypeList.remove(lastIndex);
		}

			
		return new PortPrototypeIRef(innerPortIRef.softwareComposition, componentPrototypeList, outerPort);
	}
	
	
	// create an 'inner' PortPrototypeIRef:
	//   the component prototype of the given port is appended, its port prototype becomes the target port
	public PortPrototypeIRef createInnerPortIRef(PortPrototypeIRef outerPortIRef, EObject innerPort) {
		if(outerPortIRef==null || innerPort==null)
			return null;
		
		
		// format new component prototype array/list
		final BasicEList<EObject> componentPrototypeList = new BasicEList<EObject>();		
		componentPrototypeList .addAll(outerPortIRef.componentPrototypes);
		// Example: outer chain [A] plus a delegation inner port on prototype B gives [A, B], with
		// the inner port's port prototype as the target.
		componentPrototypeList.add(get(innerPort, "componentPrototype"));		

			
		return new PortPrototypeIRef(outerPortIRef.softwareComposition, componentPrototypeList, 
													    get(innerPort, "portPrototype"));
	}


	// create a PortPrototypeIRef for the AssemblyConnectorPrototypeProvider's port;
	//   replace the last componentPrototype in the parameter requesterPortIRef
	public PortPrototypeIRef createProviderPortIRef(PortPrototypeIRef requesterPortIRef, EObject providerPort) {
		if(requesterPortIRef==null || providerPort==null)
			return null;
		

		// format new component prototype array/list
		final BasicEList<EObject> componentPrototypeList = new BasicEList<EObject>();		
		componentPrototypeList.addAll(requesterPortIRef.componentPrototypes);
		// The requester chain must hold at least one prototype, or remove(-1) throws
		// IndexOutOfBoundsException. Only the last step changes: the provider's prototype replaces
		// the requester's and the enclosing path is kept.
		final int lastIndex = componentPrototypeList.size()-1;
		componentPrototypeList.remove(lastIndex);
		componentPrototypeList.add(get(providerPort, "componentPrototype"));		


		return new PortPrototypeIRef(requesterPortIRef.softwareComposition, componentPrototypeList,
														  get(providerPort, "pPortPrototype"));
	}


	// create a PortPrototypeIRef for the AssemblyConnectorPrototypeRequester's port;
	//   replace the last componentPrototype in the parameter providerPortIRef
	public PortPrototypeIRef createRequesterPortIRef(PortPrototypeIRef providerPortIRef, EObject requesterPort) {
		if(providerPortIRef==null || requesterPort==null)
			return null;


		// format new component prototype array/list
		final BasicEList<EObject> componentPrototypeList = new BasicEList<EObject>();		
		componentPrototypeList.addAll(providerPortIRef.componentPrototypes);
		// The provider chain must hold at least one prototype, or remove(-1) throws
		// IndexOutOfBoundsException. Only the last step is swapped for the requester's prototype.
		final int lastIndex = componentPrototypeList.size()-1;
		componentPrototypeList.remove(lastIndex);
		componentPrototypeList.add(get(requesterPort, "componentPrototype"));		


		return new PortPrototypeIRef(providerPortIRef.softwareComposition, componentPrototypeList,
														  get(requesterPort, "rPortPrototype"));
	}
	
	
	
	// get the softwareComposition containing the target component prototype
	public EObject getCompositionType() {
		// Example: chain [A, B, C] gives the type of B, the composition in which C is a prototype.
		// With zero or one prototype, the composition is read from the root element's
		// "softwareComposition" feature.
		final int componentPrototypesCount = componentPrototypes.size();
		if(componentPrototypesCount<2)
			return get(softwareComposition, "softwareComposition");
		else {
			final int lastButOne = componentPrototypesCount-2;
			final EObject componentPrototype = componentPrototypes.get(lastButOne);
			return get(componentPrototype, "type");
		}
	}


	// get the target component prototype in the own softwareComposition
	public EObject getComponentPrototype() {
		final int lastIndex = componentPrototypes.size()-1;
		if(lastIndex>=0)
			return componentPrototypes.get(lastIndex);
		else
			return null;
	}

	
	
	@Override
	public boolean equals(Object object) {
		if(object!=null && object instanceof PortPrototypeIRef) {
			final PortPrototypeIRef portPrototypeIRef = (PortPrototypeIRef)object;
			final Iterator<EObject> iterator1 = componentPrototypes.iterator();
			final Iterator<EObject> iterator2 = portPrototypeIRef.componentPrototypes.iterator();

			// References are equal only when the root, every chain element in order and the port
			// prototype all share an AUTOSAR URI. Chains of different length are never equal.
			if(!equals(softwareComposition, portPrototypeIRef.softwareComposition))
				return false;
			
			while(iterator1.hasNext() && iterator2.hasNext()) {
				if(!equals(iterator1.next(), iterator2.next())) {
					return false;
				}
			}
			if(iterator1.hasNext() || iterator2.hasNext())
				return false;
			else if(!equals(portPrototype, portPrototypeIRef.portPrototype))
				return false;
			
			return true;			
		}
		else
			return false;
	}

	
	public boolean is(Object object) {
		if(object == null || !(object instanceof EObject))
			return false;
		final EObject eobject = (EObject)object;
		
		// A connector end matches only when its port prototype equals the target port and its
		// component prototype equals the last chain element.
		if(eobject.eClass().getName().equals("AssemblyConnectorPrototypeRequester")) {
			final EObject requesterPort = eobject;
			
			if( equals(get(requesterPort, "rPortPrototype"), portPrototype) &&
				equals(get(requesterPort, "componentPrototype"), getComponentPrototype())
			) return true;
			
			return false;
		}
		else if(eobject.eClass().getName().equals("AssemblyConnectorPrototypeProvider")) {
			final EObject providerPort = eobject;

			if( equals(get(providerPort, "pPortPrototype"), portPrototype) &&
				equals(get(providerPort, "componentPrototype"), getComponentPrototype())
			) return true;
			
			return false;
		}
		else if(eobject.eClass().getName().equals("DelegationConnectorPrototypeInnerPort")) {
			final EObject innerPort = eobject;

			if( equals(get(innerPort, "portPrototype"), portPrototype) &&
					equals(get(innerPort, "componentPrototype"), getComponentPrototype())
				) return true;

			return false;
		}
		else if(eobject.eClass().getName().equals("RPortPrototype")) {
			final EObject rPortPrototype = eobject;

			return equals(rPortPrototype, portPrototype);
		}
		else if(eobject.eClass().getName().equals("PPortPrototype")) {
			final EObject pPortPrototype = eobject;
			
			return equals(pPortPrototype, portPrototype);
		}
		else
			return false;
	}

	
	

	
	/** reads a feature via ModelManipulation.eGet
	 * 
	 * @param object the model element
	 * @param featureName name of the feature to read
	 * @return the feature value as EObject
	 */
	private EObject get(EObject object, String featureName) {
		return (EObject)ModelManipulation.eGet(object, featureName);
	}
	
	
	
	/** equals
	 * 
	 * @param object1
	 * @param object2
	 * @return true if object1 and object2 represent the same model element
	 */
	private boolean equals(EObject object1, EObject object2) {
		// Identity is the AUTOSAR URI, so distinct EObject instances with the same URI compare
		// equal. Two elements without a URI never compare equal, not even to themselves.
		final URI uriObject1 = AutosarURIFactory.getURI(object1);
		final URI uriObject2 = AutosarURIFactory.getURI(object2);
		
		//  null-check for uriObject1 must be here
		if(uriObject1!=null && uriObject1.equals(uriObject2))
			return true;
		else
			return false;
	}
}
