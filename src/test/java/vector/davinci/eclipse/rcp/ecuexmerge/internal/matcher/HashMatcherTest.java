/*
 * Checks the hash matchers on their own, without running a merge: an inline IMerge answers
 * getMergeResult from the mergeResults map, and each test fills that map to say which source
 * parent was merged into which destination. Objects come from the AUTOSAR 3.1.4 package and are
 * built with the create, add and set helpers. match runs a matcher and turns its MatchingResult
 * into one target per source, in source order.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal.matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Before;
import org.junit.Test;

import autosar314.util.Autosar314ReleaseDescriptor;
import vector.davinci.eclipse.rcp.ecuexmerge.IMerge;
import vector.davinci.eclipse.rcp.ecuexmerge.internal.MatchingResult;
import vector.davinci.eclipse.rcp.ecuextract.Activator;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * The matching rules of the hash matchers: equal keys merge, other keys include, hierarchical keys
 * only match under the same merged parent, and indistinguishable objects are reported (528).
 */
public class HashMatcherTest {

   /**
    * Assigned in setUp. The inline IMerge reads the field on each call, so matchers created in the
    * tests see the loaded package.
    */
   private EPackage ePackage;
   /**
    * This is what getMergeResult answers: a source parent maps to its destination parent, or to
    * itself when it was taken over as new. Any object not in the map gives null.
    */
   private final Map<EObject, EObject> mergeResults = new HashMap<EObject, EObject>();
   private final IMerge merge = new IMerge() {
      @Override
      public EObject getMergeResult(EObject sourceInstance) {
         return mergeResults.get(sourceInstance);
      }

      @Override
      public EPackage getEPackage() {
         return ePackage;
      }
   };

   @Before
   public void setUp() {
      // Constructing an Activator sets its static shared instance before any test code runs.
      new Activator();
      // Every class name passed to create is looked up in this package.
      ePackage = EPackage.Registry.INSTANCE.getEPackage(Autosar314ReleaseDescriptor.INSTANCE.getNamespace());
      // Reset before each test, since the warning counts asserted below are read from
      // ApplicationOutput.
      ApplicationOutput.reset();
   }

   private EObject create(String className, String shortName) {
      EObject object = EcoreUtil.create((EClass) ePackage.getEClassifier(className));
      // A null shortName leaves the feature unset; the mapping objects built in route have no
      // name.
      if (shortName != null) {
         object.eSet(object.eClass().getEStructuralFeature("shortName"), shortName);
      }
      return object;
   }

   @SuppressWarnings("unchecked")
   private static EObject add(EObject parent, String feature, EObject child) {
      ((List<EObject>) parent.eGet(parent.eClass().getEStructuralFeature(feature))).add(child);
      // The child is returned, so creation and insertion fit in one expression.
      return child;
   }

   private static EObject set(EObject owner, String feature, Object value) {
      owner.eSet(owner.eClass().getEStructuralFeature(feature), value);
      // The owner is returned, so a configured child can be passed straight into another set, as
      // route does.
      return owner;
   }

   /** The destination of each source, or INCLUDE; fails on EXCLUDE or a missing entry. */
   private static List<Object> match(AbstractHashMatcher matcher, List<EObject> sources, List<EObject> destinations) {
      MatchingResult result = new MatchingResult();
      matcher.match(sources, destinations, result);
      // Each source must get exactly one entry, and the loop below also checks that the entries
      // follow the order of the sources.
      assertEquals(sources.size(), result.result.size());
      List<Object> targets = new ArrayList<Object>();
      for (int i = 0; i < sources.size(); i++) {
         assertSame(sources.get(i), result.result.get(i).source);
         // This is either a destination object or MatchingResult.INCLUDE.
         targets.add(result.result.get(i).destination);
      }
      return targets;
   }

   @Test
   public void shortNamesMatchOnlyUnderTheSameMergedParent() {
      EObject destinationPackage = create("ARPackage", "Pkg");
      EObject destinationA = add(destinationPackage, "elements", create("SystemSignal", "A"));
      EObject destinationB = add(destinationPackage, "elements", create("SystemSignal", "B"));
      EObject sourcePackage = create("ARPackage", "Pkg");
      EObject sourceA = add(sourcePackage, "elements", create("SystemSignal", "A"));
      EObject sourceC = add(sourcePackage, "elements", create("SystemSignal", "C"));
      // A package taken over as new maps to itself; its A must not meet the destination's A.
      EObject includedPackage = create("ARPackage", "Other");
      EObject includedA = add(includedPackage, "elements", create("SystemSignal", "A"));
      // Only the packages are mapped; the matcher reaches each source's destination parent through
      // getMergeResult.
      mergeResults.put(sourcePackage, destinationPackage);
      // Because the included package maps to itself, includedA's merged parent differs from
      // destinationA's, so it is included even though its short name is equal.
      mergeResults.put(includedPackage, includedPackage);

      List<EObject> sources = new ArrayList<EObject>(Arrays.asList(sourceA, sourceC, includedA));
      List<EObject> destinations = new ArrayList<EObject>(Arrays.asList(destinationA, destinationB));
      List<Object> targets = match(new HierarchicalShortNameMatcher(merge, (EClass) ePackage.getEClassifier("Identifiable")), sources, destinations);

      // sourceA meets destinationA, sourceC finds no C, and includedA sits under another merged
      // parent; destinationB is simply left unmatched.
      assertEquals(Arrays.asList(destinationA, MatchingResult.INCLUDE, MatchingResult.INCLUDE), targets);
      // The lists are left to postMatch.
      assertEquals(3, sources.size());
      assertEquals(2, destinations.size());
      // A key that occurs once on each side is no conflict, so nothing is warned.
      assertEquals(0, ApplicationOutput.getWarningCount());
   }

   @Test
   public void equalKeysAreReported() {
      EObject destinationPackage = create("ARPackage", "Pkg");
      EObject firstA = add(destinationPackage, "elements", create("SystemSignal", "A"));
      // secondA has another class but the same key under Pkg, since the matcher targets every
      // Identifiable.
      EObject secondA = add(destinationPackage, "elements", create("EcuInstance", "A"));
      EObject sourcePackage = create("ARPackage", "Pkg");
      EObject sourceA = add(sourcePackage, "elements", create("SystemSignal", "A"));
      EObject otherSourceA = add(sourcePackage, "elements", create("SystemSignal", "A"));
      mergeResults.put(sourcePackage, destinationPackage);

      // The same destination listed twice is no conflict; the second A is (528), and so are two
      // sources with one key. The first destination wins and no source becomes a target.
      List<Object> targets = match(new HierarchicalShortNameMatcher(merge, (EClass) ePackage.getEClassifier("Identifiable")),
            Arrays.asList(sourceA, otherSourceA), Arrays.asList(firstA, firstA, secondA));

      // Both sources get firstA, the first destination registered under key A.
      assertEquals(Arrays.asList(firstA, firstA), targets);
      // One warning for secondA's key and one for otherSourceA's; the repeated firstA adds none,
      // so 1 + 1 = 2.
      assertEquals(2, ApplicationOutput.getWarningCount());
   }

   @Test
   public void classMatchersKeyOnTheQualifiedNamesOfTheirTargets() {
      // Destination and source are separate copies of the same PDUs and gateway.
      EObject[] packages = new EObject[2];
      EObject[] gateways = new EObject[2];
      List<EObject> mappings = new ArrayList<EObject>();
      List<EObject> channels = new ArrayList<EObject>();
      for (int copy = 0; copy < 2; copy++) {
         EObject pkg = packages[copy] = create("ARPackage", "Sys");
         EObject p1 = add(pkg, "elements", create("NPdu", "P1"));
         EObject p2 = add(pkg, "elements", create("NPdu", "P2"));
         EObject p3 = add(pkg, "elements", create("NPdu", "P3"));
         gateways[copy] = add(pkg, "elements", create("Gateway", "GW"));
         // Copy 0 gets P1 to P2; copy 1 gets P1 to P2 and P1 to P3, so mappings holds the
         // destination mapping first and then the two source mappings.
         mappings.add(add(gateways[copy], "iPduMappings", route(p1, p2)));
         if (copy == 1) {
            mappings.add(add(gateways[copy], "iPduMappings", route(p1, p3)));
         }
         // The pool order differs between the copies.
         EObject channel = add(pkg, "elements", create("FlexRayTpChannel", "Tp" + copy));
         set(channel, "pduPools", copy == 0 ? Arrays.asList(p1, p2) : Arrays.asList(p2, p1));
         channels.add(channel);
      }
      // With the package and the gateway mapped, the source mappings fall under the same merged
      // parent as the destination mapping.
      mergeResults.put(packages[1], packages[0]);
      mergeResults.put(gateways[1], gateways[0]);

      // subList(1, 3) holds the two source mappings and subList(0, 1) the destination one: P1 to
      // P2 matches by the names of its PDUs, and P1 to P3 finds no key and is included.
      List<Object> targets = match(new IPduMappingMatcher(merge), mappings.subList(1, 3), mappings.subList(0, 1));
      assertEquals(Arrays.asList(mappings.get(0), MatchingResult.INCLUDE), targets);

      EClass channelClass = (EClass) ePackage.getEClassifier("FlexRayTpChannel");
      // Tp1 and Tp0 differ in shortName and pool order yet still match, so this key ignores both.
      targets = match(new FlexRayTPChannelMatcher(merge, channelClass), channels.subList(1, 2), channels.subList(0, 1));
      assertEquals(Arrays.asList(channels.get(0)), targets);
   }

   private EObject route(EObject source, EObject target) {
      // The mapping has no shortName; only its source and target wrappers, which reference the
      // PDUs, tell it apart.
      EObject mapping = create("IPduMapping", null);
      set(mapping, "sourceIPdu", set(create("IPduMappingSource", null), "sourceIPdu", source));
      set(mapping, "targetIPdu", set(create("IPduMappingTarget", null), "targetIPdu", target));
      return mapping;
   }
}
