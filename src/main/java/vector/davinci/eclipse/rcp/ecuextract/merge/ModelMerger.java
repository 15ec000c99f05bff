package vector.davinci.eclipse.rcp.ecuextract.merge;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

import vector.davinci.eclipse.rcp.ecuexmerge.EMergeMode;
import vector.davinci.eclipse.rcp.ecuexmerge.Merge;
import vector.davinci.eclipse.rcp.ecuexmerge.customization.ShortNameMatcher;
import vector.davinci.eclipse.rcp.ecuexmerge.customization.SingleInstanceMatcher;
import vector.davinci.eclipse.rcp.ecuextract.tasks.Parameters;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

/**
 * Merges AUTOSAR models into one model of the same release.
 */
public class ModelMerger
{
  private final AutosarReleaseDescriptor descriptor;

  public ModelMerger(AutosarReleaseDescriptor descriptor)
  {
    this.descriptor = descriptor;
  }

  /**
   * Merges the roots into mergedModel one after the other, so each root meets what the earlier
   * ones left in mergedModel; on conflicts the earlier root wins. One Merge serves all roots, so
   * its merge results and the state of the type specific matchers carry over. Nothing is saved.
   */
  public void mergeModelsIntoModel(Collection<EObject> modelRoots, EObject mergedModel)
  {
    // The flat package whose classes are the eClass() of the loaded objects
    EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage(descriptor.getNamespace());
    if (ePackage == null)
    {
      ePackage = descriptor.getRootEPackage();
    }
    Merge merge = new Merge(ePackage);
    // Matchers are chosen while children are registered, so the modes come first.
    registerTypeSpecificMergeModes(merge, ePackage);
    for (EObject root : modelRoots)
    {
      if (root == null)
      {
        continue;
      }
      // Registering all roots before one execute would find mergedModel still empty for each of
      // them and include every root's packages as new.
      merge.register4Merge(root, mergedModel);
      merge.execute();
    }
  }

  /** registers the matcher of each -y entry; a name that is no class of the package is reported (531) ... */
  private static void registerTypeSpecificMergeModes(Merge merge, EPackage ePackage)
  {
    EClass identifiableClass = (EClass) ePackage.getEClassifier("Identifiable");
    // Sorted by type name, so the messages come in a fixed order.
    for (Map.Entry<String, EMergeMode> entry : new TreeMap<String, EMergeMode>(Parameters.typeSpecificMergeModes).entrySet())
    {
      String type = entry.getKey();
      EClassifier classifier = ePackage.getEClassifier(type);
      if (!(classifier instanceof EClass))
      {
        ApplicationOutput.addMessage(531, new Object[] { type }, null, null);
        continue;
      }
      EClass eClass = (EClass) classifier;
      switch (entry.getValue())
      {
        case SINGLE_INSTANCE:
          merge.registerMatcher(new SingleInstanceMatcher(merge, eClass));
          break;
        case FLAT:
          // Matching by name alone needs a shortName.
          if (identifiableClass == null || !identifiableClass.isSuperTypeOf(eClass))
          {
            ApplicationOutput.addMessage(531, new Object[] { type }, null, null);
            break;
          }
          merge.registerMatcher(new ShortNameMatcher(merge, eClass));
          break;
        default:
          // DEFAULT keeps the matchers Merge sets up itself.
          break;
      }
    }
  }
}
