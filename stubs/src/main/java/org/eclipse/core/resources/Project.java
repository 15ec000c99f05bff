// Stand-in for the host: an Eclipse project as a folder in the workspace folder. Its linked files
// are records in the properties file .links inside it (file name -> absolute target path), so
// deleting the folder never touches a link target.
package org.eclipse.core.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

class Project implements IProject
{
  private static final String LINKS = ".links"; //$NON-NLS-1$

  private final File folder;

  Project(File folder)
  {
    this.folder = folder;
  }

  File getFolder()
  {
    return folder;
  }

  @Override
  public String getName()
  {
    return folder.getName();
  }

  @Override
  public IProject getProject()
  {
    return this;
  }

  @Override
  public IPath getRawLocation()
  {
    return new Path(folder.getPath());
  }

  @Override
  public IFile getFile(String name)
  {
    return new LinkedFile(this, name);
  }

  @Override
  public void accept(IResourceVisitor visitor) throws CoreException
  {
    if (visitor.visit(this))
    {
      Properties links = readLinks();
      for (String name : new TreeSet<String>(links.stringPropertyNames()))
      {
        visitor.visit(new LinkedFile(this, name));
      }
    }
  }

  @Override
  public void refreshLocal(int depth, IProgressMonitor monitor)
  {
    // Nothing is cached: the links are read from disk on every use.
  }

  @Override
  public void delete(boolean deleteContent, boolean force, IProgressMonitor monitor) throws CoreException
  {
    if (!folder.exists())
    {
      return;
    }
    try
    {
      // Walks without following symbolic links; the folder holds only link records anyway.
      Files.walkFileTree(folder.toPath(), new SimpleFileVisitor<java.nio.file.Path>()
      {
        @Override
        public FileVisitResult visitFile(java.nio.file.Path file, BasicFileAttributes attrs) throws IOException
        {
          Files.delete(file);
          return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult postVisitDirectory(java.nio.file.Path dir, IOException exc) throws IOException
        {
          if (exc != null)
          {
            throw exc;
          }
          Files.delete(dir);
          return FileVisitResult.CONTINUE;
        }
      });
    }
    catch (IOException e)
    {
      throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", "Cannot delete project " + folder, e)); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /** The link records; empty when there are none. */
  Properties readLinks() throws CoreException
  {
    Properties links = new Properties();
    File file = new File(folder, LINKS);
    if (file.isFile())
    {
      try (InputStream in = new FileInputStream(file))
      {
        links.load(in);
      }
      catch (IOException e)
      {
        throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", "Cannot read the links of " + folder, e)); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    return links;
  }

  void writeLinks(Properties links) throws CoreException
  {
    try (OutputStream out = new FileOutputStream(new File(folder, LINKS)))
    {
      links.store(out, null);
    }
    catch (IOException e)
    {
      throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", "Cannot write the links of " + folder, e)); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }
}
