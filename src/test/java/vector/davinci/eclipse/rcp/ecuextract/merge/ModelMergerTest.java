/*
 * Builds two small AUTOSAR 3.1.4 models in EMF together with an empty AUTOSAR root, puts all three
 * into resources of one workspace resource set, and merges the two models into the empty root with
 * ModelMerger. Each test first sets type specific merge modes in the static map
 * Parameters.typeSpecificMergeModes, then checks the sorted short names in the merged root, where
 * the merged ISignal S2 points, and the warning count of ApplicationOutput. Because that map and
 * the output counters are static, and the resource set is shared by every test, setUp resets all
 * three before it builds the models.
 */
package vector.davinci.eclipse.rcp.ecuextract.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.sphinx.emf.util.WorkspaceEditingDomainUtil;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import autosar314.util.Autosar314ReleaseDescriptor;
import vector.davinci.eclipse.rcp.ecuexmerge.EMergeMode;
import vector.davinci.eclipse.rcp.ecuextract.Activator;
import vector.davinci.eclipse.rcp.ecuextract.tasks.Parameters;
import vector.davinci.eclipse.rcp.ecuextract.util.file.WorkspaceUtil;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * Two small models merged into an empty AUTOSAR root as MergeResultIntoOneFile does it, with each
 * type specific merge mode.
 * <p>
 * First model: /Sys {SystemSignal Sig, EcuInstance E1}, /P1 {SystemSignal Dup}. Second model: /Sys
 * {SystemSignal Sig, SystemSignal Sig2, EcuInstance E2, ISignal S2 referring to /P2/Dup}, /P2
 * {SystemSignal Dup}.
 */
public class ModelMergerTest {

   /**
    * A class rule, so the workspace and every test's resource URIs live in one folder for the
    * whole class.
    */
   @ClassRule
   public static TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Set once in setUpWorkspace and shared by every test.
    */
   private static EPackage ePackage;
   private static ResourceSet resourceSet;
   /**
    * Rebuilt in setUp before each test, so each merge starts from an empty root.
    */
   private EObject merged;
   private List<EObject> roots;

   @BeforeClass
   public static void setUpWorkspace() throws Exception {
      new Activator();
      // The workspace location property is set before the project is created, so the workspace
      // lies in the temporary folder.
      System.setProperty(ResourcesPlugin.WORKSPACE_PROPERTY, tmp.newFolder("workspace").getPath());
      WorkspaceUtil.createAutosarProject("merge", Autosar314ReleaseDescriptor.INSTANCE);
      resourceSet = WorkspaceEditingDomainUtil.getEditingDomain(WorkspaceUtil.project).getResourceSet();
      ePackage = Autosar314ReleaseDescriptor.INSTANCE.getRootEPackage();
   }

   @Before
   public void setUp() {
      // Static state survives between tests, so warnings and merge modes from one test are cleared
      // before the next.
      ApplicationOutput.reset();
      Parameters.typeSpecificMergeModes.clear();
      // Clearing the resources drops the models of the previous test before three new resources
      // are added.
      resourceSet.getResources().clear();

      EObject first = create("AUTOSAR", null);
      EObject sys = add(first, "topLevelPackages", create("ARPackage", "Sys"));
      add(sys, "elements", create("SystemSignal", "Sig"));
      add(sys, "elements", create("EcuInstance", "E1"));
      add(add(first, "topLevelPackages", create("ARPackage", "P1")), "elements", create("SystemSignal", "Dup"));

      EObject second = create("AUTOSAR", null);
      sys = add(second, "topLevelPackages", create("ARPackage", "Sys"));
      add(sys, "elements", create("SystemSignal", "Sig"));
      add(sys, "elements", create("SystemSignal", "Sig2"));
      add(sys, "elements", create("EcuInstance", "E2"));
      EObject iSignal = add(sys, "elements", create("ISignal", "S2"));
      EObject dup = add(add(second, "topLevelPackages", create("ARPackage", "P2")), "elements", create("SystemSignal", "Dup"));
      // S2 refers across packages to /P2/Dup, whose short name and type match /P1/Dup; this
      // reference shows which Dup a merge mode keeps.
      iSignal.eSet(iSignal.eClass().getEStructuralFeature("systemSignal"), dup);

      roots = Arrays.asList(first, second);
      merged = create("AUTOSAR", null);
      List<EObject> all = Arrays.asList(first, second, merged);
      for (int i = 0; i < all.size(); i++) {
         // Each root gets its own resource: m0 and m1 for the inputs, m2 for the merged root.
         Resource resource = resourceSet.createResource(URI.createFileURI(tmp.getRoot().getPath() + "/m" + i + ".arxml"));
         resource.getContents().add(all.get(i));
      }
   }

   private static EObject create(String className, String shortName) {
      // The class name is looked up in the 3.1.4 root package; an unknown name gives null here and
      // the create call then fails.
      EObject object = EcoreUtil.create((EClass) ePackage.getEClassifier(className));
      // Only the AUTOSAR root is created with null, as it has no short name.
      if (shortName != null) {
         object.eSet(object.eClass().getEStructuralFeature("shortName"), shortName);
      }
      return object;
   }

   @SuppressWarnings("unchecked")
   private static EObject add(EObject parent, String feature, EObject child) {
      ((List<EObject>) parent.eGet(parent.eClass().getEStructuralFeature(feature))).add(child);
      // Returning the child lets calls nest, as with package P1 and its element Dup.
      return child;
   }

   /** The sorted short names of the children in the feature of the object at the path. */
   @SuppressWarnings("unchecked")
   private List<String> names(String path, String feature) {
      // "/" stands for the merged root itself; other paths are resolved by short names within the
      // merged model.
      EObject owner = path.equals("/") ? merged : AutosarURIFactory.getEObject(merged, path);
      List<String> names = new ArrayList<String>();
      for (EObject child : (List<EObject>) owner.eGet(owner.eClass().getEStructuralFeature(feature))) {
         names.add((String) child.eGet(child.eClass().getEStructuralFeature("shortName")));
      }
      // Sorting makes the checks independent of the order in which the merger adds children.
      Collections.sort(names);
      return names;
   }

   /** The SystemSignal that the merged S2 refers to. */
   private EObject s2Target() {
      EObject iSignal = AutosarURIFactory.getEObject(merged, "/Sys/S2");
      return (EObject) iSignal.eGet(iSignal.eClass().getEStructuralFeature("systemSignal"));
   }

   private void merge() {
      // The first model comes first in the list; in the tests, its elements are the ones kept when
      // SINGLE_INSTANCE or FLAT join two elements.
      new ModelMerger(Autosar314ReleaseDescriptor.INSTANCE).mergeModelsIntoModel(roots, merged);
   }

   @Test
   public void samePackagesAndElementsEndUpOnce() {
      // DEFAULT changes nothing.
      Parameters.typeSpecificMergeModes.put("SystemSignal", EMergeMode.DEFAULT);
      merge();
      // Both Sys packages become one, with Sig once, while P1 and P2 stay apart because DEFAULT
      // matches by full path.
      assertEquals(Arrays.asList("P1", "P2", "Sys"), names("/", "topLevelPackages"));
      assertEquals(Arrays.asList("E1", "E2", "S2", "Sig", "Sig2"), names("/Sys", "elements"));
      assertEquals(Arrays.asList("Dup"), names("/P2", "elements"));
      // S2 now points to the Dup inside the merged root, not the one in the second input.
      assertSame(AutosarURIFactory.getEObject(merged, "/P2/Dup"), s2Target());
      assertEquals(0, ApplicationOutput.getWarningCount());
   }

   @Test
   public void flatMatchesByNameAcrossPackages() {
      Parameters.typeSpecificMergeModes.put("SystemSignal", EMergeMode.FLAT);
      merge();
      // The Sys list is the same as under DEFAULT; only the Dup signals differ in where they end
      // up.
      assertEquals(Arrays.asList("E1", "E2", "S2", "Sig", "Sig2"), names("/Sys", "elements"));
      // FLAT joins /P2/Dup into /P1/Dup by name and type, so P2 is left empty and S2 is redirected
      // to /P1/Dup.
      assertEquals(Collections.emptyList(), names("/P2", "elements"));
      assertSame(AutosarURIFactory.getEObject(merged, "/P1/Dup"), s2Target());
   }

   @Test
   public void singleInstanceKeepsTheFirstInstance() {
      Parameters.typeSpecificMergeModes.put("EcuInstance", EMergeMode.SINGLE_INSTANCE);
      merge();
      // E2 is merged into E1, so only E1 remains among the elements of Sys.
      assertEquals(Arrays.asList("E1", "S2", "Sig", "Sig2"), names("/Sys", "elements"));
      // The short names differ: the first one is kept (520).
      assertEquals(1, ApplicationOutput.getWarningCount());
   }

   @Test
   public void unknownTypesAreReportedAndIgnored() {
      Parameters.typeSpecificMergeModes.put("NoSuchType", EMergeMode.SINGLE_INSTANCE);
      // FLAT needs a short name, which IPduMapping lacks.
      Parameters.typeSpecificMergeModes.put("IPduMapping", EMergeMode.FLAT);
      merge();
      // One warning for each of the two entries, and the elements equal the DEFAULT result because
      // both entries were skipped.
      assertEquals(2, ApplicationOutput.getWarningCount());
      assertEquals(Arrays.asList("E1", "E2", "S2", "Sig", "Sig2"), names("/Sys", "elements"));
   }
}
