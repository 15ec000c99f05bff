package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.AbstractMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.CompositeHashKey;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.IMatchingResult;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * Base class of matchers that pair objects with equal keys.
 * <p>
 * A source whose key equals the key of a destination is merged into that destination, any other
 * source is included. Keys are compared with equals and hashCode, and null is a valid key.
 *
 */
public abstract class AbstractHashMatcher extends AbstractMatcher {

   /**
    * Destinations already reported as indistinguishable. Lists kept across calls, as
    * ShortNameMatcher keeps its destinations, report each of them once.
    */
   private final Set<EObject> reportedDestinations = new HashSet<EObject>();

   protected AbstractHashMatcher(IMerge merge) {
      super(merge);
   }

   protected abstract Object createKey(EObject object);

   /**
    * The key of a source; destinations take {@link #createKey(EObject)}.
    */
   protected Object createSourceKey(EObject object) {
      return createKey(object);
   }

   /**
    * Merges each source into the first destination with an equal key and includes it otherwise.
    * A source is never a merge target, so two sources with equal keys are both merged into the
    * same destination or both included; both cases are reported as 528. The lists are left as
    * they are for postMatch.
    */
   @Override
   public void match(List<EObject> sourceObjects, List<EObject> destinationObjects, IMatchingResult matchingResult) {
      if (sourceObjects.isEmpty()) {
         return;
      }
      Map<Object, EObject> key2Destination = new HashMap<Object, EObject>();
      Set<EObject> hashedDestinations = new HashSet<EObject>();
      for (EObject destination : destinationObjects) {
         // The same destination may be listed twice; only a different object with an equal key is
         // a conflict.
         if (!hashedDestinations.add(destination)) {
            continue;
         }
         Object key = createKey(destination);
         EObject first = key2Destination.get(key);
         if (first == null) {
            key2Destination.put(key, destination);
         } else if (reportedDestinations.add(destination)) {
            reportIndistinguishable(first, destination);
         }
      }
      Map<Object, EObject> key2Source = new HashMap<Object, EObject>();
      Set<EObject> handledSources = new HashSet<EObject>();
      for (EObject source : sourceObjects) {
         if (!handledSources.add(source)) {
            continue;
         }
         Object key = createSourceKey(source);
         EObject firstSource = key2Source.get(key);
         if (firstSource == null) {
            key2Source.put(key, source);
         } else {
            reportIndistinguishable(firstSource, source);
         }
         EObject destination = key2Destination.get(key);
         if (destination != null) {
            matchingResult.merge(source, destination);
         } else {
            matchingResult.include(source);
         }
      }
   }

   private static void reportIndistinguishable(EObject first, EObject second) {
      ApplicationOutput.addMessage(528, null, new Object[] {
            first.eClass().getName(),
            qualifiedName(first),
            qualifiedName(second)
         }, null);
   }

   /**
    * The absolute qualified name of an object, or null for null. Sources and destinations are
    * copies in different resources, so reference parts of keys use this name, not the object.
    */
   protected static String qualifiedName(Object target) {
      if (target == null) {
         return null;
      }
      return AutosarURIFactory.getAbsoluteQualifiedName(target);
   }

   /**
    * Looks the features up by name in the class, in the order given.
    */
   protected static EStructuralFeature[] getFeatures(EClass clazz, String... names) {
      EStructuralFeature[] features = new EStructuralFeature[names.length];
      for (int i = 0; i < names.length; i++) {
         features[i] = clazz.getEStructuralFeature(names[i]);
         assert features[i] != null : names[i];
      }
      return features;
   }

   /**
    * Key of the reference targets of an object: the qualified name of each single target, and a
    * nested key of the qualified names in list order for a many-valued reference. Null for a null
    * object.
    */
   protected static Object createReferenceKey(EObject object, EStructuralFeature... references) {
      if (object == null) {
         return null;
      }
      Object[] parts = new Object[references.length];
      for (int i = 0; i < references.length; i++) {
         Object value = object.eGet(references[i]);
         if (references[i].isMany()) {
            List<?> targets = (List<?>) value;
            Object[] names = new Object[targets.size()];
            for (int j = 0; j < names.length; j++) {
               names[j] = qualifiedName(targets.get(j));
            }
            parts[i] = new CompositeHashKey(names);
         } else {
            parts[i] = qualifiedName(value);
         }
      }
      return new CompositeHashKey(parts);
   }

}
