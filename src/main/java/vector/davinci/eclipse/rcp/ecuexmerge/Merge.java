/*
 * Merges a source EMF model into a destination model in rounds driven by a stack. Callers queue
 * source/destination pairs through register4Merge. Each object is filed under the matcher
 * registered for its exact EClass, under the Identifiable fallback matcher, or under a matcher
 * that includes the source unchanged. Attribute pairs go straight onto the merge stack, and
 * non-containment references go onto a separate link stack. execute pops pairs and hands them to
 * per-class or per-feature mergers; whenever the stack runs empty, resolveMatchings runs every
 * matcher and refills it. After links are merged, references to redundant source objects are
 * redirected to their merge results, and those objects are removed.
 */
package vector.davinci.eclipse.rcp.ecuexmerge;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.sphinx.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.sphinx.emf.util.WorkspaceTransactionUtil;

import vector.davinci.eclipse.rcp.ecuexmerge.internal.IMatchingResult;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.MatchingResult;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.CSComSpecMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.CanTPConnectionChannelMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.ComControllerMappingMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.ComponentIRefMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.DocRevisionMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.DynamicPartAlternativeMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.FirstComeFirstServeMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.FlexRayTPChannelMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.FrameMappingMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.HierarchicalShortNameMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.HwPortMappingMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.IPduMappingMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.LinTPChannelMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.ModeSwitchComSpecMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.PortAPIOptionMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.PrmInitValueAssignmentMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.RelativelyScheduledTimingMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.SR2ArrayElement;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.SR2RecordElement;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.SR2SignalGroupMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.SR2SignalMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.SRComSpecMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.SegmentPositionMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.ServerCallPointOperationIRefMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.SignalMappingMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.SpecialDataGroupMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.SpecialDataMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher.TransmissionModeConditionMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.merger.AbstractMerger;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.merger.DefaultAttributeMerger;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.merger.DefaultClassMerger;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.merger.DefaultLinkMerger;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.merger.FirstComeFirstServeMerger;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * Unchecked casts are needed because eGet returns Object and the merger maps hold wildcard merger
 * types.
 */
@SuppressWarnings(value = { "unchecked" })
public class Merge implements IMerge {
	
	// Immutable source/destination couple; a null destination means the source is to be taken over
	// as a new element.
	private static class Pair {
		
		public final EObject source;
		public final EObject destination;
		
		public Pair(EObject source, EObject destination) {
			this.source = source;
			this.destination = destination;
		}
		
	}
	
	// A null feature marks a whole-object pair; an EAttribute or a non-containment EReference
	// marks a value pair that goes to a feature merger.
	private static class MergePair extends Pair {
		
		public final EStructuralFeature feature;
		
		public MergePair(EStructuralFeature feature, EObject source, EObject destination) {
			super(source, destination);
			this.feature = feature;
		}
		
	}
	
	// Collects the source and destination objects that one matcher compares in the next
	// resolveMatchings round. Entries built with a null matcher serve only as per-class buckets
	// inside internalRegisterMultipleChildren4Merge and are never run.
	private static class ObjectMatcherRegistration {
		
		public final AbstractMatcher matcher;
		public final List<EObject> sourceObjects = new LinkedList<EObject>();
		public final List<EObject> destinationObjects = new LinkedList<EObject>();
		
		public ObjectMatcherRegistration(AbstractMatcher matcher) {
			this.matcher = matcher;
		}
		
	}
	
	// Marks every source object it receives for inclusion and ignores destinations. Its null
	// target keeps it out of registerMatcher, whose assertion demands a target.
	private static class IncludeSourceObjectsMatcher extends AbstractMatcher {
		
		protected IncludeSourceObjectsMatcher(IMerge merge) {
			super(merge);
		}
		
		@Override
		public EClass getTarget() {
			return null;
		}
		
		@Override
		public void match(List<EObject> source, List<EObject> destination, IMatchingResult matchingResult) {
			// Each source becomes an INCLUDE entry, which resolveMatchings turns into a pair with
			// a null destination.
			for (EObject object : source) {
				matchingResult.include(object);
			}
		}
		
	}
	
	// Fallback matcher, built on HierarchicalShortNameMatcher, for children whose class is a
	// subtype of Identifiable but has no registration for its exact class.
	private static class DefaultIdentifiableMatcher extends HierarchicalShortNameMatcher {
		
		public DefaultIdentifiableMatcher(IMerge merge) {
			super(merge, (EClass) merge.getEPackage().getEClassifier("Identifiable"));
		}
		
	}
	
	// Matchers added through registerMatcher. They are looked up before the defaults, so a
	// registration here takes precedence for the same EClass.
	private final Map<EClass, ObjectMatcherRegistration> class2ObjectMatcherRegistration = new HashMap<EClass, ObjectMatcherRegistration>();
	// Defaults filled by the constructor, one for each listed metamodel class that the package
	// defines.
	private final Map<EClass, ObjectMatcherRegistration> class2DefaultObjectMatcherRegistration = new HashMap<EClass, ObjectMatcherRegistration>();
	// Receives sources that have no counterpart to match against, so each is taken over as a new
	// element.
	private final ObjectMatcherRegistration includeSourceObjectsMatching = new ObjectMatcherRegistration(new IncludeSourceObjectsMatcher(this));
	private final ObjectMatcherRegistration defaultIdentifiableMatching;
	
	// Keys are EClasses for class merges or EStructuralFeatures for attribute and link merges;
	// custom mergers win over defaults in getAbstractMerger.
	private final Map<EObject, AbstractMerger<?>> classOrFeature2Merger = new HashMap<EObject, AbstractMerger<?>>();
	private final Map<EObject, AbstractMerger<?>> classOrFeature2DefaultMerger = new HashMap<EObject, AbstractMerger<?>>();
	
	// Pairs waiting to be merged, popped last-in first-out; when it is empty, hasNext refills it
	// from the matchers.
	private final Stack<MergePair> mergeStack = new Stack<MergePair>();
	// Non-containment reference pairs, handled only after all object and attribute merging is
	// done, so link targets already have their merge results.
	private final Stack<MergePair> linkMergeStack = new Stack<MergePair>();
	
	// Maps each processed source object to its result: either the destination it was merged into,
	// or the source itself when it was included. It is used to find a child's new parent and to
	// redirect references.
	private final Map<EObject, EObject> source2MergeResult = new HashMap<EObject, EObject>(); // key : source, value : result
	
	// Used with isSuperTypeOf to route otherwise unmatched Identifiable subtypes to the default
	// identifiable matcher.
	private final EClass identifiableClass;
	// Fallback mergers used in execute when no class, attribute or link merger is registered.
	private final DefaultClassMerger defaultClassMerger = new DefaultClassMerger(this);
	private final DefaultAttributeMerger defaultAttributeMerger = new DefaultAttributeMerger(this);
	private final DefaultLinkMerger defaultLinkMerger = new DefaultLinkMerger(this);
	
	private final EPackage ePackage;
	
	// Looks up each metamodel class by name and registers a default matcher or merger only when
	// the package defines it, so the same constructor works for packages that lack some of these
	// classes.
	public Merge(EPackage ePackage) {
		// initialize the default object matchers and mergers
		this.ePackage = ePackage;
		// Identifiable is required: it is dereferenced without null checks when child objects are
		// routed.
		this.identifiableClass = (EClass) this.ePackage.getEClassifier("Identifiable");
		assert this.identifiableClass != null;
		// Must follow the assignment of ePackage, because the DefaultIdentifiableMatcher
		// constructor reads the package through getEPackage.
		defaultIdentifiableMatching = new ObjectMatcherRegistration(new DefaultIdentifiableMatcher(this));
		
		// Client and server ComSpecs share one matcher type, with each instance bound to its own
		// class.
		EClass clientComSpecClass = (EClass) ePackage.getEClassifier("ClientComSpec");
		if (clientComSpecClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				clientComSpecClass,
				new ObjectMatcherRegistration(
					new CSComSpecMatcher(this, clientComSpecClass)
				)
			);
		}
		
		EClass serverComSpecClass = (EClass) ePackage.getEClassifier("ServerComSpec");
		if (serverComSpecClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				serverComSpecClass,
				new ObjectMatcherRegistration(
					new CSComSpecMatcher(this, serverComSpecClass)
				)
			);
		}
		
		// The four sender and receiver ComSpec classes each get a separate SRComSpecMatcher
		// instance, so objects are only matched against objects of the same exact class.
		EClass unqueuedSenderComSpecClass = (EClass) ePackage.getEClassifier("UnqueuedSenderComSpec");
		if (unqueuedSenderComSpecClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				unqueuedSenderComSpecClass,
				new ObjectMatcherRegistration(
					new SRComSpecMatcher(this, unqueuedSenderComSpecClass)
				)
			);
		}
		
		EClass queuedSenderComSpecClass = (EClass) ePackage.getEClassifier("QueuedSenderComSpec");
		if (queuedSenderComSpecClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				queuedSenderComSpecClass,
				new ObjectMatcherRegistration(
					new SRComSpecMatcher(this, queuedSenderComSpecClass)
				)
			);
		}
		
		EClass unqueuedReceiverComSpecClass = (EClass) ePackage.getEClassifier("UnqueuedReceiverComSpec");
		if (unqueuedReceiverComSpecClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				unqueuedReceiverComSpecClass,
				new ObjectMatcherRegistration(
					new SRComSpecMatcher(this, unqueuedReceiverComSpecClass)
				)
			);
		}
		
		EClass queuedReceiverComSpecClass = (EClass) ePackage.getEClassifier("QueuedReceiverComSpec");
		if (queuedReceiverComSpecClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				queuedReceiverComSpecClass,
				new ObjectMatcherRegistration(
					new SRComSpecMatcher(this, queuedReceiverComSpecClass)
				)
			);
		}
		
		EClass modeSwitchComSpecClass = (EClass) ePackage.getEClassifier("ModeSwitchComSpec");
		if (modeSwitchComSpecClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				modeSwitchComSpecClass,
				new ObjectMatcherRegistration(
					new ModeSwitchComSpecMatcher(this)
				)
			);
		}
		
		EClass portApiOptionClass = (EClass) ePackage.getEClassifier("PortAPIOption");
		if (portApiOptionClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				portApiOptionClass,
				new ObjectMatcherRegistration(
					new PortAPIOptionMatcher(this)
				)
			);
		}
		
		EClass sdgClass = (EClass) ePackage.getEClassifier("Sdg");
		if (sdgClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				sdgClass,
				new ObjectMatcherRegistration(
					new SpecialDataGroupMatcher(this)
				)
			);
		}
		
		EClass sdClass = (EClass) ePackage.getEClassifier("Sd");
		if (sdClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				sdClass,
				new ObjectMatcherRegistration(
					new SpecialDataMatcher(this)
				)
			);
		}
		
		// The two component mapping classes share ComponentIRefMatcher, with each instance bound
		// to its own class.
		EClass swc2ImplMappingcomponentIRefClass = (EClass) ePackage.getEClassifier("SwCompToImplMappingComponent");
		if (swc2ImplMappingcomponentIRefClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				swc2ImplMappingcomponentIRefClass,
				new ObjectMatcherRegistration(
					new ComponentIRefMatcher(this, swc2ImplMappingcomponentIRefClass)
				)
			);
		}
		
		EClass swc2EcuMappingcomponentIRefClass = (EClass) ePackage.getEClassifier("SwCompToEcuMappingComponent");
		if (swc2EcuMappingcomponentIRefClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				swc2EcuMappingcomponentIRefClass,
				new ObjectMatcherRegistration(
					new ComponentIRefMatcher(this, swc2EcuMappingcomponentIRefClass)
				)
			);
		}
		
		EClass serverCallPointOperationIRefClass = (EClass) ePackage.getEClassifier("ServerCallPointOperation");
		if (serverCallPointOperationIRefClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				serverCallPointOperationIRefClass,
				new ObjectMatcherRegistration(
					new ServerCallPointOperationIRefMatcher(this)
				)
			);
		}
		
		EClass senderReceiver2SignalMappingClass = (EClass) ePackage.getEClassifier("SenderReceiverToSignalMapping");
		if (senderReceiver2SignalMappingClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				senderReceiver2SignalMappingClass,
				new ObjectMatcherRegistration(
					new SR2SignalMatcher(this)
				)
			);
		}
		
		EClass senderReceiver2SignalGroupMappingClass = (EClass) ePackage.getEClassifier("SenderReceiverToSignalGroupMapping");
		if (senderReceiver2SignalGroupMappingClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				senderReceiver2SignalGroupMappingClass,
				new ObjectMatcherRegistration(
					new SR2SignalGroupMatcher(this)
				)
			);
		}
		
		EClass singalMappingClass = (EClass) ePackage.getEClassifier("SignalMapping");
		if (singalMappingClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				singalMappingClass,
				new ObjectMatcherRegistration(
					new SignalMappingMatcher(this)
				)
			);
		}
		
		EClass iPduMappingClass = (EClass) ePackage.getEClassifier("IPduMapping");
		if (iPduMappingClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				iPduMappingClass,
				new ObjectMatcherRegistration(
					new IPduMappingMatcher(this)
				)
			);
		}
		
		EClass frameMappingClass = (EClass) ePackage.getEClassifier("FrameMapping");
		if (frameMappingClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				frameMappingClass,
				new ObjectMatcherRegistration(
					new FrameMappingMatcher(this)
				)
			);
		}
		
		EClass senderRecArrayElementMappingClass = (EClass) ePackage.getEClassifier("SenderRecArrayElementMapping");
		if (senderRecArrayElementMappingClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				senderRecArrayElementMappingClass,
				new ObjectMatcherRegistration(
					new SR2ArrayElement(this)
				)
			);
		}
		
		EClass senderRecRecordElementMappingClass = (EClass) ePackage.getEClassifier("SenderRecRecordElementMapping");
		if (senderRecRecordElementMappingClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				senderRecRecordElementMappingClass,
				new ObjectMatcherRegistration(
					new SR2RecordElement(this)
				)
			);
		}
		
		EClass communicationControllerMappingClass = (EClass) ePackage.getEClassifier("CommunicationControllerMapping");
		if (communicationControllerMappingClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				communicationControllerMappingClass,
				new ObjectMatcherRegistration(
					new ComControllerMappingMatcher(this)
				)
			);
		}
		
		EClass hwPortMappingClass = (EClass) ePackage.getEClassifier("HWPortMapping");
		if (hwPortMappingClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				hwPortMappingClass,
				new ObjectMatcherRegistration(
					new HwPortMappingMatcher(this)
				)
			);
		}
		
		// The three parameter init-value classes share PrmInitValueAssignmentMatcher, with each
		// instance bound to its own class.
		EClass parameterProvideComSpecClass = (EClass) ePackage.getEClassifier("ParameterProvideComSpec");
		if (parameterProvideComSpecClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				parameterProvideComSpecClass,
				new ObjectMatcherRegistration(
					new PrmInitValueAssignmentMatcher(this, parameterProvideComSpecClass)
				)
			);
		}
		
		EClass parameterRequireComSpecClass = (EClass) ePackage.getEClassifier("ParameterRequireComSpec");
		if (parameterRequireComSpecClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				parameterRequireComSpecClass,
				new ObjectMatcherRegistration(
					new PrmInitValueAssignmentMatcher(this, parameterRequireComSpecClass)
				)
			);
		}
		
		EClass localParameterInitValueAssignmentClass = (EClass) ePackage.getEClassifier("LocalParameterInitValueAssignment");
		if (localParameterInitValueAssignmentClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				localParameterInitValueAssignmentClass,
				new ObjectMatcherRegistration(
					new PrmInitValueAssignmentMatcher(this, localParameterInitValueAssignmentClass)
				)
			);
		}
		
		// CompuMethod gets only a default merger; its objects are still matched through the usual
		// fallback routing.
		EClass compuMethodClass = (EClass) ePackage.getEClassifier("CompuMethod");
		if (compuMethodClass != null) {
			classOrFeature2DefaultMerger.put(
				compuMethodClass,
				new FirstComeFirstServeMerger(this, compuMethodClass)
			);
		}
		
		// MlData2 and MlData4 each get both a first-come-first-serve matcher and a
		// first-come-first-serve merger for the same class.
		EClass mlData2Class = (EClass) ePackage.getEClassifier("MlData2");
		if (mlData2Class != null) {
			class2DefaultObjectMatcherRegistration.put(
				mlData2Class,
				new ObjectMatcherRegistration(
					new FirstComeFirstServeMatcher(this, mlData2Class)
				)
			);
			classOrFeature2DefaultMerger.put(
				mlData2Class,
				new FirstComeFirstServeMerger(this, mlData2Class)
			);
		}
		
		EClass mlData4Class = (EClass) ePackage.getEClassifier("MlData4");
		if (mlData4Class != null) {
			class2DefaultObjectMatcherRegistration.put(
				mlData4Class,
				new ObjectMatcherRegistration(
					new FirstComeFirstServeMatcher(this, mlData4Class)
				)
			);
			classOrFeature2DefaultMerger.put(
				mlData4Class,
				new FirstComeFirstServeMerger(this, mlData4Class)
			);
		}
		
		EClass relativelyScheduledTimingClass = (EClass) ePackage.getEClassifier("RelativelyScheduledTiming");
		if (relativelyScheduledTimingClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				relativelyScheduledTimingClass,
				new ObjectMatcherRegistration(
					new RelativelyScheduledTimingMatcher(this, relativelyScheduledTimingClass)
				)
			);
		}
		
		EClass docRevisionClass = (EClass) ePackage.getEClassifier("DocRevision");
		if (docRevisionClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				docRevisionClass,
				new ObjectMatcherRegistration(
					new DocRevisionMatcher(this, docRevisionClass)
				)
			);
		}
		
		EClass segmentPositionClass = (EClass) ePackage.getEClassifier("SegmentPosition");
		if (segmentPositionClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				segmentPositionClass,
				new ObjectMatcherRegistration(
					new SegmentPositionMatcher(this, segmentPositionClass)
				)
			);
		}
		
		EClass transmissionModeConditionClass = (EClass) ePackage.getEClassifier("TransmissionModeCondition");
		if (transmissionModeConditionClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				transmissionModeConditionClass,
				new ObjectMatcherRegistration(
					new TransmissionModeConditionMatcher(this, transmissionModeConditionClass)
				)
			);
		}
		
		// The three transport channel classes each have a dedicated matcher bound to their class.
		EClass canTPConnectionChannelClass = (EClass) ePackage.getEClassifier("CanTpConnectionChannel");
		if (canTPConnectionChannelClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				canTPConnectionChannelClass,
				new ObjectMatcherRegistration(
					new CanTPConnectionChannelMatcher(this, canTPConnectionChannelClass)
				)
			);
		}
		
		EClass linTPChannelClass = (EClass) ePackage.getEClassifier("LinTpChannel");
		if (linTPChannelClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				linTPChannelClass,
				new ObjectMatcherRegistration(
					new LinTPChannelMatcher(this, linTPChannelClass)
				)
			);
		}
		
		EClass frTPChannelClass = (EClass) ePackage.getEClassifier("FlexRayTpChannel");
		if (frTPChannelClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				frTPChannelClass,
				new ObjectMatcherRegistration(
					new FlexRayTPChannelMatcher(this, frTPChannelClass)
				)
			);
		}
		
		EClass dynamicPartAlternativeClass = (EClass) ePackage.getEClassifier("DynamicPartAlternative");
		if (dynamicPartAlternativeClass != null) {
			class2DefaultObjectMatcherRegistration.put(
				dynamicPartAlternativeClass,
				new ObjectMatcherRegistration(
					new DynamicPartAlternativeMatcher(this, dynamicPartAlternativeClass)
				)
			);
		}
		
	}
	
	// Exact-class lookup, custom map first and then defaults; a subclass of a registered class
	// gets no registration from here and returns null.
	private ObjectMatcherRegistration getObjectMatcherRegistration(EClass eClass) {
		ObjectMatcherRegistration result = class2ObjectMatcherRegistration.get(eClass);
		if (result != null) {
			return result;
		}
		return class2DefaultObjectMatcherRegistration.get(eClass);
	}
	
	// Looks up the object itself, an EClass or a feature, first among custom and then among
	// default mergers. It returns null when neither map has an entry, and callers then fall back
	// to a default merger.
	private <T extends EObject> AbstractMerger<T> getAbstractMerger(T eObject) {
		AbstractMerger<T> result = (AbstractMerger<T>) classOrFeature2Merger.get(eObject);
		if (result != null) {
			return result;
		}
		return (AbstractMerger<T>) classOrFeature2DefaultMerger.get(eObject);
	}
	
	// Must be called before objects are registered, since register4Merge files each object under
	// the registration it finds at that moment. With assertions disabled, a duplicate target
	// replaces the earlier registration.
	public void registerMatcher(AbstractMatcher matcher) {
		EClass target = matcher.getTarget();
		assert (target != null && !class2ObjectMatcherRegistration.containsKey(target));
		class2ObjectMatcherRegistration.put(target, new ObjectMatcherRegistration(matcher));
	}
	
	// Same contract as registerMatcher: call it before execute, and with assertions disabled a
	// duplicate target replaces the earlier merger.
	public void registerMerger(AbstractMerger<?> merger) {
		EObject target = merger.getTarget();
		assert (target != null && !classOrFeature2Merger.containsKey(target));
		classOrFeature2Merger.put(target, merger);
	}
	
	// Files a top-level or single-valued containment pair. If neither class is registered, the
	// pair is pushed straight onto the merge stack unmatched. If only the source class is
	// registered, the source waits in its matcher's list and that matcher decides. If only the
	// destination class is registered, the source is included as new while the destination waits
	// for its matcher.
	private void internalRegisterObjects4Merge(EObject source, EObject destination) {
		if (source != null && destination != null) {
			ObjectMatcherRegistration objectMatcherRegistrationSource = getObjectMatcherRegistration(source.eClass());
			ObjectMatcherRegistration objectMatcherRegistrationDestination = getObjectMatcherRegistration(destination.eClass());
			if (objectMatcherRegistrationSource != null) {
				objectMatcherRegistrationSource.sourceObjects.add(source);
			}
			if (objectMatcherRegistrationDestination != null) {
				objectMatcherRegistrationDestination.destinationObjects.add(destination);
			}
			if (objectMatcherRegistrationSource == null && objectMatcherRegistrationDestination == null) {
				mergeStack.push(new MergePair(null, source, destination));
			}
			else if (objectMatcherRegistrationSource == null && objectMatcherRegistrationDestination != null) {
				// The source cannot meet the destination in one matcher because their classes
				// differ, so it is taken over as new.
				includeSourceObjectsMatching.sourceObjects.add(source);
			}
		}
		else if (source != null && destination == null) {
			// With no destination, the source is included unless a matcher for its class claims
			// it.
			ObjectMatcherRegistration objectMatcherRegistrationSource = getObjectMatcherRegistration(source.eClass());
			if (objectMatcherRegistrationSource == null) {
				objectMatcherRegistrationSource = includeSourceObjectsMatching;
			}
			objectMatcherRegistrationSource.sourceObjects.add(source);
		}
		else if (source == null && destination != null) {
			// A destination without a source is only offered to a matcher; with no registration it
			// stays as it is.
			ObjectMatcherRegistration objectMatcherRegistrationDestination = getObjectMatcherRegistration(destination.eClass());
			if (objectMatcherRegistrationDestination != null) {
				objectMatcherRegistrationDestination.destinationObjects.add(destination);
			}
		}
	}
	
	// Files the children of a many-valued containment reference. Each child takes the first route
	// that applies: the registration for its exact class, then the Identifiable default, then a
	// local per-class bucket. The later branches cover the cases where only one side has the
	// reference set.
	private void internalRegisterMultipleChildren4Merge(EReference reference, EObject source, EObject destination) {
		if (source != null && source.eIsSet(reference) && destination != null && destination.eIsSet(reference)) {
			// setup source list
			Collection<? extends EObject> sourceObjects = (Collection<? extends EObject>) source.eGet(reference);
			// Local buckets for classes that have neither a matcher nor the Identifiable
			// supertype; their null matcher is never run.
			HashMap<EClass, ObjectMatcherRegistration> mapping = new HashMap<EClass, ObjectMatcherRegistration>();
			for (EObject sourceObject : sourceObjects) {
				EClass sourceClass = sourceObject.eClass();
				ObjectMatcherRegistration objectMatcherRegistration = getObjectMatcherRegistration(sourceClass);
				if (objectMatcherRegistration != null) {
					objectMatcherRegistration.sourceObjects.add(sourceObject);
				}
				else {
					// Unregistered Identifiable subtypes of every class share one list for the
					// default identifiable matcher.
					if (identifiableClass.isSuperTypeOf(sourceClass)) {
						defaultIdentifiableMatching.sourceObjects.add(sourceObject);
					}
					else {
						objectMatcherRegistration = mapping.get(sourceClass);
						if (objectMatcherRegistration == null) {
							objectMatcherRegistration = new ObjectMatcherRegistration(null);
							mapping.put(sourceClass, objectMatcherRegistration);
						}
						objectMatcherRegistration.sourceObjects.add(sourceObject);
					}
				}
			}
			// setup destination list : ignore all additional classes (source have already priority)
			Collection<? extends EObject> destinationObjects = (Collection<? extends EObject>) destination.eGet(reference);
			// Destination children of unregistered non-Identifiable classes only join a bucket
			// that a source child already created; other classes are left alone.
			for (EObject destinationObject : destinationObjects) {
				EClass destinationClass = destinationObject.eClass();
				ObjectMatcherRegistration objectMatcherRegistration = getObjectMatcherRegistration(destinationClass);
				if (objectMatcherRegistration != null) {
					objectMatcherRegistration.destinationObjects.add(destinationObject);
				}
				else {
					if (identifiableClass.isSuperTypeOf(destinationClass)) {
						defaultIdentifiableMatching.destinationObjects.add(destinationObject);
					}
					else {
						objectMatcherRegistration = mapping.get(destinationClass);
						if (objectMatcherRegistration != null) {
							objectMatcherRegistration.destinationObjects.add(destinationObject);
						}
					}
				}
			}
			// collect all classes which could not be matched
			for (Map.Entry<EClass, ObjectMatcherRegistration> entry : mapping.entrySet()) {
				// Example: a bucket with 2 source objects and no destination objects sends both to
				// the include matcher. A bucket with 2 sources and 1 destination is reported as
				// message 523 with both qualified names, the class name, "2" and "1", and none of
				// those objects is queued for merging.
				ObjectMatcherRegistration objectMatcherRegistration = entry.getValue();
				if (objectMatcherRegistration.destinationObjects.isEmpty()) {
					includeSourceObjectsMatching.sourceObjects.addAll(objectMatcherRegistration.sourceObjects);
				}
				else {
					ApplicationOutput.addMessage(523, null, new Object[] {
						AutosarURIFactory.getAbsoluteQualifiedName(source),
						AutosarURIFactory.getAbsoluteQualifiedName(destination),
						entry.getKey().getName(),
						String.valueOf(objectMatcherRegistration.sourceObjects.size()),
						String.valueOf(objectMatcherRegistration.destinationObjects.size())
					}, null);
				}
			}
		}
		else if (source != null && source.eIsSet(reference) && (destination == null || !destination.eIsSet(reference))) {
			// include everything from source
			Collection<? extends EObject> values = (Collection<? extends EObject>) source.eGet(reference);
			// The destination lacks the reference, so every source child is included unless a
			// matcher claims it.
			for (EObject value : values) {
				EClass sourceClass = value.eClass();
				ObjectMatcherRegistration objectMatcherRegistration = getObjectMatcherRegistration(sourceClass);
				if (objectMatcherRegistration == null) {
					objectMatcherRegistration = includeSourceObjectsMatching;
				}
				objectMatcherRegistration.sourceObjects.add(value);
			}
		}
		else if ((source == null || !source.eIsSet(reference)) && destination != null && destination.eIsSet(reference)) {
			// include everything from destination (could be already in the object matching registered)
			Collection<? extends EObject> values = (Collection<? extends EObject>) destination.eGet(reference);
			for (EObject value : values) {
				EClass destinationClass = value.eClass();
				ObjectMatcherRegistration objectMatcherRegistration = getObjectMatcherRegistration(destinationClass);
				if (objectMatcherRegistration != null) { // unmatched classes are left out (otherwise all source objects need to be excluded later)
					objectMatcherRegistration.destinationObjects.add(value);
				}
			}
		}
	}
	
	// Routes one registration. A null feature means a whole-object pair, an EAttribute goes
	// straight onto the merge stack, a containment reference is expanded into its children, and
	// any other reference is deferred to the link stack.
	public void register4Merge(EStructuralFeature feature, EObject source, EObject destination) {
		if (feature == null) {
			internalRegisterObjects4Merge(source, destination);
		}
		else if (feature instanceof EAttribute) {
			mergeStack.push(new MergePair(feature, source, destination));
		}
		else { // reference
			EReference reference = (EReference) feature;
			if (reference.isContainment()) {
				if (reference.isMany()) {
					internalRegisterMultipleChildren4Merge(reference, source, destination);
				}
				else {
					// For a single-valued containment, source must be non-null because its value
					// is read unconditionally. A null child on either side goes through the
					// one-sided branches of internalRegisterObjects4Merge.
					internalRegisterObjects4Merge(
						(EObject) source.eGet(reference),
						(destination != null) ? (EObject) destination.eGet(reference) : null
					);
				}
			}
			else {
				linkMergeStack.push(new MergePair(reference, source, destination));
			}
		}
	}
	
	// Registers a whole-object pair; either side may be null.
	public void register4Merge(EObject source, EObject destination) {
		register4Merge(null, source, destination);
	}
	
	// Returns null for sources that are not yet processed, were excluded, whose class merge
	// returned false, or whose classes did not match.
	@Override
	public EObject getMergeResult(EObject source) {
		return source2MergeResult.get(source);
	}
	
	// Runs the registrations in a fixed group order: custom matchers, then default matchers, then
	// the include matcher, then the Identifiable default. Within each map the order follows
	// HashMap iteration and is not defined. All matchers write into one MatchingResult.
	private void resolveMatchings() {
		MatchingResult matchingResult = new MatchingResult();
		for (Map.Entry<EClass, ObjectMatcherRegistration> entry : class2ObjectMatcherRegistration.entrySet()) {
			ObjectMatcherRegistration objectMatcherRegistration = entry.getValue();
			objectMatcherRegistration.matcher.preMatch(objectMatcherRegistration.sourceObjects, objectMatcherRegistration.destinationObjects);
			objectMatcherRegistration.matcher.match(objectMatcherRegistration.sourceObjects, objectMatcherRegistration.destinationObjects, matchingResult);
			objectMatcherRegistration.matcher.postMatch(objectMatcherRegistration.sourceObjects, objectMatcherRegistration.destinationObjects);
		}
		
		// process default matchers
		for (Map.Entry<EClass, ObjectMatcherRegistration> entry : class2DefaultObjectMatcherRegistration.entrySet()) {
			ObjectMatcherRegistration objectMatcherRegistration = entry.getValue();
			objectMatcherRegistration.matcher.preMatch(objectMatcherRegistration.sourceObjects, objectMatcherRegistration.destinationObjects);
			objectMatcherRegistration.matcher.match(objectMatcherRegistration.sourceObjects, objectMatcherRegistration.destinationObjects, matchingResult);
			objectMatcherRegistration.matcher.postMatch(objectMatcherRegistration.sourceObjects, objectMatcherRegistration.destinationObjects);
		}
		
		includeSourceObjectsMatching.matcher.preMatch(includeSourceObjectsMatching.sourceObjects, includeSourceObjectsMatching.destinationObjects);
		includeSourceObjectsMatching.matcher.match(includeSourceObjectsMatching.sourceObjects, includeSourceObjectsMatching.destinationObjects, matchingResult);
		includeSourceObjectsMatching.matcher.postMatch(includeSourceObjectsMatching.sourceObjects, includeSourceObjectsMatching.destinationObjects);
		
		defaultIdentifiableMatching.matcher.preMatch(defaultIdentifiableMatching.sourceObjects, defaultIdentifiableMatching.destinationObjects);
		defaultIdentifiableMatching.matcher.match(defaultIdentifiableMatching.sourceObjects, defaultIdentifiableMatching.destinationObjects, matchingResult);
		defaultIdentifiableMatching.matcher.postMatch(defaultIdentifiableMatching.sourceObjects, defaultIdentifiableMatching.destinationObjects);
		
		// Entries are turned into work for execute: excluded sources are collected for deletion,
		// included sources get a null destination, and matched sources are paired with their
		// destination.
		Collection<EObject> elements2Delete = new LinkedList<EObject>();
		for (MatchingResult.MatchingResultEntry entry : matchingResult.result) {
			if (entry.destination == MatchingResult.EXCLUDE) {
				elements2Delete.add(entry.source);
			}
			else if (entry.destination == MatchingResult.INCLUDE) {
				mergeStack.push(new MergePair(null, entry.source, null));
			}
			else {
				mergeStack.push(new MergePair(null, entry.source, (EObject) entry.destination));
			}
		}
		// Deletion happens in one call after every entry has been read.
		ModelManipulation.delete(elements2Delete);
	}
	
	// Matching is deferred until no queued pair is left. Children registered while their parents
	// are processed are therefore only matched after those parents have been handled and recorded
	// in source2MergeResult.
	private boolean hasNext() {
		if (mergeStack.isEmpty()) {
			resolveMatchings();
		}
		return !mergeStack.isEmpty();
	}
	
	// Works in four phases: object and attribute pairs until no matcher yields more, then link
	// pairs, then redirecting references to redundant source objects, and finally removing those
	// objects.
	public void execute() {
		Collection<EObject> sourceElements2Remove = new LinkedList<EObject>();
		while (hasNext()) {
			MergePair mergePair = mergeStack.pop();
			if (mergePair.feature == null) { // class
				// A one-element array is used because the anonymous Runnable can only capture
				// effectively final locals but must hand back the container.
				final EObject[] sourceParent = new EObject[] { null };
				try {
					// If reading the container fails, the error is printed and the pair is
					// skipped, so its children are never registered.
					WorkspaceTransactionUtil.executeInWriteTransaction(
						WorkspaceEditingDomainUtil.getEditingDomain(mergePair.source),
						new Runnable() {
							@Override
							public void run() {
								sourceParent[0] = mergePair.source.eContainer();
								
							}
						},
						null
					);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				// The merge result of the source's parent decides where the source goes; a parent
				// that was never processed yields null.
				EObject destinationParent = getMergeResult(sourceParent[0]);
				if (mergePair.destination == null) {
					// Without a destination parent the source cannot be placed, so message 521 is
					// reported and its subtree is not registered.
					if (destinationParent == null) {
						ApplicationOutput.addMessage(521, null, new Object[] {
							AutosarURIFactory.getAbsoluteQualifiedName(mergePair.source)
						}, null);
					}
					else {
						// Reparenting is skipped when the source already sits under the
						// destination parent, as when its parent was included as itself.
						if (sourceParent[0] != destinationParent) {
							ModelManipulation.reparent(mergePair.source, destinationParent);
						}
						// An included source is its own result, so its children find it as their
						// destination parent.
						source2MergeResult.put(mergePair.source, mergePair.source);
						// include everything in the matcher
						for (EReference reference : mergePair.source.eClass().getEAllContainments()) {
							register4Merge(reference, mergePair.source, null);
						}
					}
				}
				else {
					EClass sourceClass = mergePair.source.eClass();
					EClass destinationClass = mergePair.destination.eClass();
					// Exact class equality is required. A mismatch is reported as message 519 and
					// nothing is recorded, so the source's children get no destination parent.
					if (sourceClass != destinationClass) {
						ApplicationOutput.addMessage(519, null, new Object[]{
							AutosarURIFactory.getAbsoluteQualifiedName(mergePair.source),
							AutosarURIFactory.getAbsoluteQualifiedName(mergePair.destination)
						}, null);
					}
					else {
						AbstractMerger<EClass> classMerger = getAbstractMerger(sourceClass);
						if (classMerger == null) {
							classMerger = defaultClassMerger;
						}
						// Only a successful merge records the destination as the result; on false,
						// children looking up this source get null.
						if (classMerger.merge(sourceClass, mergePair.source, mergePair.destination)) {
							source2MergeResult.put(mergePair.source, mergePair.destination);
						}
						// Equality holds when the source parent is its own merge result, that is,
						// it was included rather than merged. The source then remains in the model
						// after merging into the destination, so it is queued for removal, which
						// happens only after references to it are redirected. A root source with a
						// null parent also lands here but is skipped later.
						if (sourceParent[0] == destinationParent) {
							sourceElements2Remove.add(mergePair.source);
						}
					}
				}
			}
			else { // feature
				// Only EAttribute pairs reach this branch, since references are either expanded or
				// sent to the link stack.
				AbstractMerger<EStructuralFeature> attributeMerger = getAbstractMerger(mergePair.feature); // feature is eAttribute
				if (attributeMerger == null) {
					attributeMerger = defaultAttributeMerger;
				}
				attributeMerger.merge(mergePair.feature, mergePair.source, mergePair.destination);
			}
		}
		while (!linkMergeStack.isEmpty()) { // could be added new elements to link stack during merging these links
			// Runs after all object merging, so link mergers can look up the merge results of
			// reference targets.
			MergePair mergePair = linkMergeStack.pop();
			AbstractMerger<EStructuralFeature> linkMerger = getAbstractMerger(mergePair.feature);
			if (linkMerger == null) {
				linkMerger = defaultLinkMerger;
			}
			linkMerger.merge(mergePair.feature, mergePair.source, mergePair.destination);
		}
		
		// Grouped by parent and feature, so each container feature is trimmed with one
		// ModelManipulation.remove call.
		Map<EObject, Map<EStructuralFeature, Collection<EObject>>> parent2Feature2Children = new HashMap<EObject, Map<EStructuralFeature,Collection<EObject>>>();
		// References to removed sources are grouped by referrer and reference, so each setting is
		// rewritten in one transaction.
		Map<EObject, Map<EStructuralFeature, Collection<EObject>>> referrer2Feature2Targets = new HashMap<EObject, Map<EStructuralFeature,Collection<EObject>>>();
		for (EObject child : sourceElements2Remove) {
			// element is removed
			final EObject parent = child.eContainer();
			// A root object has no container to remove it from and no grouping key.
			if (parent == null) {
				continue;
			}
			
			// collect all children to be removed
			EStructuralFeature containingFeature = child.eContainingFeature();
			Map<EStructuralFeature, Collection<EObject>> feature2Children = parent2Feature2Children.get(parent);
			if (feature2Children == null) {
				feature2Children = new HashMap<EStructuralFeature, Collection<EObject>>();
				parent2Feature2Children.put(parent, feature2Children);
			}
			Collection<EObject> children = feature2Children.get(containingFeature);
			if (children == null) {
				children = new LinkedList<EObject>();
				feature2Children.put(containingFeature, children);
			}
			children.add(child);
			
			// find all references to the removed element
			Collection<EStructuralFeature.Setting> settings = EcoreUtil.UsageCrossReferencer.find(child, child.eResource());
			for (EStructuralFeature.Setting setting : settings) {
				EStructuralFeature reference = setting.getEStructuralFeature();
				// The containment link from the parent is handled by removal, not redirection.
				if (reference == containingFeature) {
					continue;
				}
				final EObject referrer = setting.getEObject();
				// Only referrers that are their own merge result, that is, included source
				// objects, are rewritten. Merged and unprocessed referrers are skipped; for
				// unprocessed ones the lookup returns null.
				if (referrer != source2MergeResult.get(referrer)) {
					continue;
				}
				Map<EStructuralFeature, Collection<EObject>> feature2Targets = referrer2Feature2Targets.get(referrer);
				if (feature2Targets == null) {
					feature2Targets = new HashMap<EStructuralFeature, Collection<EObject>>();
					referrer2Feature2Targets.put(referrer, feature2Targets);
				}
				Collection<EObject> targets = feature2Targets.get(reference);
				if (targets == null) {
					targets = new LinkedList<EObject>();
					feature2Targets.put(reference, targets);
				}
				targets.add(child);
			}
		}
		
		// change the references
		for (Map.Entry<EObject, Map<EStructuralFeature, Collection<EObject>>> entry : referrer2Feature2Targets.entrySet()) {
			for (final Map.Entry<EStructuralFeature, Collection<EObject>> entry2 : entry.getValue().entrySet()) {
				// Maps each removed source to its merge result; the value is null where no result
				// was recorded.
				final Map<EObject, EObject> old2NewTargets = new HashMap<EObject, EObject>();
				for (EObject oldTarget : entry2.getValue()) {
					old2NewTargets.put(oldTarget, source2MergeResult.get(oldTarget));
				}
				if (old2NewTargets.isEmpty()) { // nothing to do here
					continue;
				}
				try {
					WorkspaceTransactionUtil.executeInWriteTransaction(
						WorkspaceEditingDomainUtil.getEditingDomain(entry.getKey()),
						new Runnable() {
							@Override
							public void run() {
								EObject referrer = entry.getKey();
								EStructuralFeature reference = entry2.getKey();
								// Many-valued references are rewritten in place, keeping list
								// order, and entries without a replacement stay. Example: a list
								// [a, b] with a mapped to a2 becomes [a2, b].
								if (reference.isMany()) {
									EList<Object> list = (EList<Object>) referrer.eGet(reference);
									if (list != null) {
										for (ListIterator<Object> it = list.listIterator(); it.hasNext();) {
											EObject replacement = old2NewTargets.get(it.next());
											if (replacement != null) {
												it.set(replacement);
											}
										}
									}
								}
								else {
									// A single-valued reference can point at only one removed
									// child, so the map's one entry supplies the new target.
									referrer.eSet(reference, old2NewTargets.entrySet().iterator().next().getValue());
								}
								
							}
						},
						"Repairing links"
					);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// remove the merged source elements from their parents
		for (Map.Entry<EObject, Map<EStructuralFeature, Collection<EObject>>> entry : parent2Feature2Children.entrySet()) {
			for (Map.Entry<EStructuralFeature, Collection<EObject>> entry2 : entry.getValue().entrySet()) {
				ModelManipulation.remove(entry2.getValue(), entry.getKey(), entry2.getKey());
			}
		}
	}
	
	@Override
	public EPackage getEPackage() {
		return ePackage;
	}
	
}
