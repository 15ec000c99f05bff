package vector.davinci.eclipse.rcp.ecuextract.tasks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Collection;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.sphinx.emf.util.EcorePlatformUtil;
import org.eclipse.sphinx.emf.workspace.saving.ModelSaveManager;

import vector.davinci.eclipse.rcp.ecuextract.merge.ModelMerger;
import vector.davinci.eclipse.rcp.ecuextract.util.file.AutosarFile;
import vector.davinci.eclipse.rcp.ecuextract.util.file.WorkspaceUtil;

/**
 * Task that writes all models into Parameters.mergedFile and describes the result as an
 * AutosarFile.
 */
public class MergeResultIntoOneFile implements TaskInterface
{
  private final Collection<EObject> modelRoots;
  private final List<AutosarFile> modelFiles;
  private final AutosarReleaseDescriptor descriptor;
  private AutosarFile mergeResult;

  public MergeResultIntoOneFile(Collection<EObject> modelRoots, List<AutosarFile> modelFiles, AutosarReleaseDescriptor descriptor)
  {
    this.modelRoots = modelRoots;
    this.modelFiles = modelFiles;
    this.descriptor = descriptor;
  }

  @Override
  public int getDescriptionID()
  {
    return 268;
  }

  @Override
  /** merge all models into one AutosarFile "result" ... */
  public boolean execute() throws Exception
  {
    // Delete file first if we got old stuff
    Parameters.mergedFile.delete();
    // Any previous file is removed and an empty one created before either branch writes to it.
    Parameters.mergedFile.createNewFile();
    if (modelFiles.size() == 1) // single model: copy the xml file as is
    {
      // The project is saved first so the copied file reflects the in-memory model, then copied
      // through an identity Xalan transformer, in the encoding the result is described with.
      ModelSaveManager.INSTANCE.saveProject(WorkspaceUtil.project, false, null);
      TransformerFactory transformerFactory = TransformerFactory.newInstance("org.apache.xalan.processor.TransformerFactoryImpl", null);
      Transformer processor = transformerFactory.newTransformer();
      processor.setOutputProperty(OutputKeys.ENCODING, modelFiles.get(0).getEncoding());
      processor.transform(new StreamSource(modelFiles.get(0)), new StreamResult(Parameters.mergedFile.getCanonicalPath()));
    }
    else
    {
      BufferedWriter out = new BufferedWriter(new FileWriter(Parameters.mergedFile));
      // A minimal document, so the linked file loads as a resource whose first content element is
      // the merge target; it declares the encoding the result is described with below.
      out.write("<?xml version=\"1.0\" encoding=\"" + modelFiles.get(modelFiles.size() - 1).getEncoding() + "\"?><AUTOSAR/>");
      out.close();
      IFile[] iFiles = WorkspaceUtil.createLinkedIFiles(new File[] { Parameters.mergedFile });
      WorkspaceUtil.createAutosarFile(iFiles[0]);
      Resource resource = EcorePlatformUtil.getResource(iFiles[0]);
      EObject mergedModel = resource.getContents().get(0);

      ModelMerger modelMerger = new ModelMerger(descriptor);
      modelMerger.mergeModelsIntoModel(modelRoots, mergedModel);
    }

    // Namespace, encoding and attributes are taken from the last file in modelFiles; an empty list
    // fails here with an index of -1.
    mergeResult = modelFiles.get(modelFiles.size() - 1);
    mergeResult = AutosarFile.createAutosarFile(Parameters.mergedFile.getAbsolutePath(), mergeResult.getNameSpace(), mergeResult.getEncoding(),
        mergeResult.getAttributes());
    if (mergeResult != null)
      return true;

    return false;
  }

  public AutosarFile getMergeResult()
  {
    return mergeResult;
  }
}
