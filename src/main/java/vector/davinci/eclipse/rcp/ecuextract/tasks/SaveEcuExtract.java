/*
 * Saves and unloads the project, then post-processes each model file on disk: its AUTOSAR
 * attributes are restored, and files in the 3.0 or 3.1.4 namespaces are rewritten through a
 * bundled XSLT stylesheet. Finally, the output directory is deleted when a merged file was
 * requested.
 */
package vector.davinci.eclipse.rcp.ecuextract.tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collection;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.sphinx.emf.workspace.loading.ModelLoadManager;
import org.eclipse.sphinx.emf.workspace.saving.ModelSaveManager;

import vector.davinci.eclipse.rcp.ecuextract.Activator;
import vector.davinci.eclipse.rcp.ecuextract.util.file.AutosarFile;
import vector.davinci.eclipse.rcp.ecuextract.util.file.WorkspaceUtil;

/** save the ECU-Extract ... */
public class SaveEcuExtract implements TaskInterface
{
  private final Collection<AutosarFile> modelFiles;

  public SaveEcuExtract(Collection<AutosarFile> modelFiles)
  {
    this.modelFiles = modelFiles;
  }

  @Override
  public int getDescriptionID()
  {
    return 261;
  }

  @Override
  public boolean execute() throws Exception
  {
    ModelSaveManager.INSTANCE.saveProject(WorkspaceUtil.project, false, null);
    // Unloading after saving leaves the files on disk final before they are rewritten below.
    ModelLoadManager.INSTANCE.unloadProject(WorkspaceUtil.project, false, false, null);

    Transformer xsltProcessor = null;

    for (AutosarFile autosarFile : modelFiles)
    {
      autosarFile.restoreAUTOSARAttributes();
      if (autosarFile.getNameSpace().startsWith("http://autosar.org/3.0") || autosarFile.getNameSpace().startsWith("http://autosar.org/3.1.4"))
      {
        // The transformer is built once, on the first matching file, and reused for the rest.
        if (xsltProcessor == null)
        {
          TransformerFactory transformerFactory = TransformerFactory.newInstance("org.apache.xalan.processor.TransformerFactoryImpl", null);
          try (InputStream stylesheet = FileLocator.openStream(Activator.getDefault().getBundle(), new Path("xslt/fixIRefContexts.xslt"), false))
          {
            xsltProcessor = transformerFactory.newTransformer(new StreamSource(stylesheet));
          }
        }
        // The content is read into a string first because opening the output stream truncates that
        // same file.
        StreamSource source = new StreamSource(new StringReader(WorkspaceUtil.fileContentAsString(autosarFile, autosarFile.getEncoding())));
        try (FileOutputStream output = new FileOutputStream(autosarFile))
        {
          xsltProcessor.transform(source, new StreamResult(output));
        }
      }
    }
    deleteTempDir();
    return true;
  }

  private static void deleteTempDir()
  {
    if (Parameters.mergedFile != null)
    {
      // When a merged file is produced, the output directory is treated as temporary and removed
      // together with everything in it.
      recursivelyDelete(Parameters.outputDir);
    }
  }

  /**
   * Deletes depth-first so each directory is empty before it is deleted; results of delete are
   * ignored.
   */
  private static void recursivelyDelete(File file)
  {
    if (file.isDirectory())
    {
      for (File child : file.listFiles())
      {
        recursivelyDelete(child);
      }
    }
    file.delete();
  }
}
