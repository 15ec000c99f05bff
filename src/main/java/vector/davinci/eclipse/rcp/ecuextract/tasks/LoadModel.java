/*
 * Loads the workspace project's models and picks out the first root element of each loaded
 * resource whose file matches one of the given input files, comparing canonical lower-cased paths.
 * execute calls load and calls it a second time if not every input file was found. Schema and load
 * errors are reported as numbered messages, and execute then returns false. Once every input is
 * matched, each root's non-containment references that point into other resources are redirected,
 * inside a write transaction, to the object under the root with the same AUTOSAR URI fragment.
 * getModelRoots returns null until a load has completed.
 */
package vector.davinci.eclipse.rcp.ecuextract.tasks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.artop.aal.common.Activator;
import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sphinx.emf.util.EcorePlatformUtil;
import org.eclipse.sphinx.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.sphinx.emf.util.WorkspaceTransactionUtil;
import org.eclipse.sphinx.emf.workspace.loading.ModelLoadManager;

import vector.davinci.eclipse.rcp.ecuextract.loaders.LoadFileException;
import vector.davinci.eclipse.rcp.ecuextract.loaders.NotAllResourceLoadedException;
import vector.davinci.eclipse.rcp.ecuextract.loaders.SchemaInvalidFileException;
import vector.davinci.eclipse.rcp.ecuextract.util.file.WorkspaceUtil;
import vector.davinci.eclipse.rcp.ecuextract.util.output.ApplicationOutput;

public class LoadModel implements TaskInterface
{
  /**
   * Canonical lower-cased paths of the input files; load copies this set on each attempt, so a
   * retry starts again from the full set.
   */
  private final Set<String> inputFileNames = new HashSet<String>();

  /**
   * Stays null until a load matches every input file; it then holds one root per matched input, in
   * visiting order.
   */
  private Collection<EObject> modelRoots;

  public Collection<EObject> getModelRoots()
  {
    return modelRoots;
  }

  public LoadModel(Collection<? extends File> inputFiles)
  {
    // Remember the canonical, lower-cased paths of the input files so the
    // root elements of the loaded resources can be identified
    for (File file : inputFiles)
    {
      try
      {
        // Lower-casing makes the match case-insensitive, so C:\Data\Ecu.arxml and
        // c:\data\ecu.arxml give the same key; two inputs that differ only in case become a single
        // entry.
        inputFileNames.add(file.getCanonicalPath().toLowerCase());
      }
      catch (IOException ex)
      {
        // A path that cannot be made canonical makes the constructor fail with an unchecked
        // exception.
        throw new RuntimeException(ex);
      }
    }
  }

  @Override
  public int getDescriptionID()
  {
    return 258;
  }

  @Override
  public boolean execute() throws Exception
  {
    // Load the model
    try
    {
      // If the retry below throws again, no catch clause here handles it, and the exception
      // propagates out of execute.
      load();
    }
    catch (NotAllResourceLoadedException ex)
    {
      // Retry once
      load();
    }
    catch (SchemaInvalidFileException ex)
    {
      ApplicationOutput.addMessage(22, new Object[] { ex.fileName, ex.exception }, null, null);
      return false;
    }
    catch (LoadFileException ex)
    {
      ApplicationOutput.addMessage(7, new Object[] { ex.fileName, ex.diagnostic }, null, null);
      return false;
    }

    if (modelRoots == null)
    {
      ApplicationOutput.addMessage(23, null, null, null);
      return false;
    }

    return true;
  }

  private void load() throws Exception
  {
    // Turns off the common plugin's xsd_validation_on_load preference before the project is
    // loaded.
    Preferences preferences = Activator.getPlugin().getPluginPreferences();
    preferences.setValue("xsd_validation_on_load", false);

    // Loads all models of the shared project, then refreshes it to unlimited depth so the visitor
    // sees the current files.
    ModelLoadManager.INSTANCE.loadProject(WorkspaceUtil.project, true, false, null);
    WorkspaceUtil.project.refreshLocal(IResource.DEPTH_INFINITE, null);

    final List<EObject> rootObjects = new ArrayList<EObject>();
    // Working copy: a path is removed once its resource is found, so anything left over marks an
    // input file that was not loaded.
    final Set<String> localInputFileNames = new HashSet<String>(inputFileNames);

    // Find resources of loaded input files
    try
    {
      // Visits every resource in the project; for each file it scans every resource in that file's
      // editing domain, so one resource can be seen many times, and removing the path keeps each
      // root from being added twice.
      WorkspaceUtil.project.accept(new IResourceVisitor()
      {
        @Override
        public boolean visit(IResource fileResource) throws CoreException
        {
          if (fileResource instanceof IFile)
          {
            TransactionalEditingDomain domain = WorkspaceEditingDomainUtil.getEditingDomain(fileResource);
            if (domain != null)
            {
              for (Resource resource : domain.getResourceSet().getResources())
              {
                EList<EObject> contentList = resource.getContents();
                // Resources without content have no root to take and are skipped.
                if (contentList.isEmpty() == false)
                {
                  String filePath;
                  try
                  {
                    // Resolves the resource's workspace file to its raw file-system location, made
                    // canonical and lower-cased to match the keys from the constructor.
                    filePath = EcorePlatformUtil.getFile(resource).getRawLocation().toFile().getCanonicalPath().toLowerCase();
                  }
                  catch (IOException ex)
                  {
                    throw new RuntimeException(ex);
                  }
                  if (localInputFileNames.remove(filePath))
                  {
                    // Only the first content element is used as the model root.
                    rootObjects.add(contentList.get(0));
                  }
                }
              }

              // This runs for every visited file, so a shared domain gets its options replaced
              // repeatedly; a copy of the current defaults is extended with no_undo and set back.
              if (domain instanceof TransactionalEditingDomain.DefaultOptions)
              {
                // Disable undo for the domain's default transactions
                Map<Object, Object> options = new HashMap<Object, Object>(((TransactionalEditingDomain.DefaultOptions) domain).getDefaultTransactionOptions());
                options.put("no_undo", Boolean.TRUE);
                ((TransactionalEditingDomain.DefaultOptions) domain).setDefaultTransactionOptions(options);
              }
            }
          }
          // Returning true lets the visit descend into folders.
          return true;
        }
      });
    }
    catch (CoreException ex)
    {
      ex.printStackTrace();
      // A failed visit is treated like an incomplete load, so execute's single retry applies to
      // it.
      throw new NotAllResourceLoadedException();
    }

    if (localInputFileNames.isEmpty() == false)
    {
      throw new NotAllResourceLoadedException();
    }

    // Assigned only after every input file has been matched.
    modelRoots = rootObjects;

    for (EObject root : modelRoots)
    {
      fixReferences(root);
    }
  }

  /**
   * One pending replacement of a reference target, recorded while walking the tree and applied
   * afterwards.
   */
  private static class Swap
  {
    private final EObject parent;
    private final EReference reference;
    private final EObject oldTarget;
    private final EObject newTarget;

    public Swap(EObject parent, EReference reference, EObject oldTarget, EObject newTarget)
    {
      this.parent = parent;
      this.reference = reference;
      this.oldTarget = oldTarget;
      this.newTarget = newTarget;
    }
  }

  /**
   * Walks everything contained under root inside a write transaction on root's editing domain. A
   * non-containment reference value whose target lives in a different resource is looked up under
   * root by its AUTOSAR URI fragment, and any match is recorded as a swap. Failures are printed
   * and not rethrown, so loading still counts as successful.
   */
  private static void fixReferences(final EObject root)
  {
    try
    {
      WorkspaceTransactionUtil.executeInWriteTransaction(WorkspaceEditingDomainUtil.getEditingDomain(root), new Runnable()
      {
        @Override
        public void run()
        {
          Resource rootResource = root.eResource();
          // eAllContents does not include root itself, so references held directly by root are not
          // examined.
          TreeIterator<EObject> it = root.eAllContents();
          // Swaps are applied after the walk so the reference lists being iterated are not changed
          // while the loop runs.
          List<Swap> swaps = new LinkedList<Swap>();
          while (it.hasNext())
          {
            EObject parent = it.next();
            for (EReference reference : parent.eClass().getEAllReferences())
            {
              if (reference.isContainment() == false)
              {
                // Resolving proxies here gives real objects, whose resources can then be compared
                // with root's resource.
                Object value = parent.eGet(reference, true);
                if (value instanceof EObject)
                {
                  // A single-valued reference is wrapped in a one-element list so that one loop
                  // handles both kinds.
                  value = Collections.singletonList((EObject) value);
                }
                if (value instanceof List<?>)
                {
                  for (EObject referencedObject : (List<EObject>) value)
                  {
                    if (referencedObject.eResource() != rootResource)
                    {
                      String uriFragment = AutosarURIFactory.getURIFragment(referencedObject);
                      // The lookup is relative to root; when it returns null, the reference keeps
                      // pointing at the foreign object.
                      EObject replacement = AutosarURIFactory.getEObject(root, uriFragment);
                      if (replacement != null)
                      {
                        swaps.add(new Swap(parent, reference, referencedObject, replacement));
                      }
                    }
                  }
                }
              }
            }
          }
          for (Swap swap : swaps)
          {
            if (swap.reference.isMany())
            {
              EList<EObject> list = (EList<EObject>) swap.parent.eGet(swap.reference);
              // Removing and re-adding at the same index keeps the order: [a, x, b] with x swapped
              // for y becomes [a, y, b]. If x appears twice, two swaps are recorded, and each
              // replaces the first remaining x.
              int index = list.indexOf(swap.oldTarget);
              list.remove(index);
              list.add(index, swap.newTarget);
            }
            else
            {
              // Single-valued references are simply overwritten with the replacement.
              swap.parent.eSet(swap.reference, swap.newTarget);
            }
          }
        }
      }, null);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
