// Stand-in for the host: an OSGi bundle without a framework. It answers the headers, symbolic name
// and version from the META-INF/MANIFEST.MF beside the plug-in class's code source, and entries
// from the plug-in's class path; everything else is unsupported.
package org.eclipse.core.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.cert.X509Certificate;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

class PluginBundle implements Bundle
{
  private final Class<?> pluginClass;
  private final Hashtable<String, String> headers = new Hashtable<String, String>();

  PluginBundle(Class<?> pluginClass)
  {
    this.pluginClass = pluginClass;
    Manifest manifest = readManifest(pluginClass);
    if (manifest != null)
    {
      for (Map.Entry<Object, Object> entry : manifest.getMainAttributes().entrySet())
      {
        headers.put(entry.getKey().toString(), entry.getValue().toString());
      }
    }
  }

  /** The manifest in the folder or jar the class was loaded from; null when there is none. */
  private static Manifest readManifest(Class<?> pluginClass)
  {
    try
    {
      CodeSource source = pluginClass.getProtectionDomain().getCodeSource();
      if (source == null || source.getLocation() == null)
      {
        return null;
      }
      File location = new File(source.getLocation().toURI());
      if (location.isDirectory())
      {
        File file = new File(location, JarFile.MANIFEST_NAME);
        if (!file.isFile())
        {
          return null;
        }
        try (InputStream in = new FileInputStream(file))
        {
          return new Manifest(in);
        }
      }
      try (JarFile jar = new JarFile(location))
      {
        return jar.getManifest();
      }
    }
    catch (Exception e)
    {
      System.err.println("Cannot read the manifest of " + pluginClass.getName() + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
      return null;
    }
  }

  @Override
  public Dictionary<String, String> getHeaders()
  {
    return new Hashtable<String, String>(headers);
  }

  /**
   * The locale is ignored: the raw manifest values come back, without the localization an OSGi
   * framework applies to values that start with %.
   */
  @Override
  public Dictionary<String, String> getHeaders(String locale)
  {
    return getHeaders();
  }

  @Override
  public String getSymbolicName()
  {
    String name = headers.get(org.osgi.framework.Constants.BUNDLE_SYMBOLICNAME);
    if (name == null)
    {
      return null;
    }
    int semicolon = name.indexOf(';');
    return (semicolon < 0 ? name : name.substring(0, semicolon)).trim();
  }

  @Override
  public Version getVersion()
  {
    String version = headers.get(org.osgi.framework.Constants.BUNDLE_VERSION);
    try
    {
      return version == null ? Version.emptyVersion : Version.parseVersion(version.trim());
    }
    catch (IllegalArgumentException e)
    {
      return Version.emptyVersion;
    }
  }

  /**
   * An OSGi framework looks only inside the bundle itself for this. Here the plug-in's whole class
   * loader is searched, so a file of the same name in another jar or a parent loader can answer
   * first.
   */
  @Override
  public URL getEntry(String path)
  {
    return getResource(path);
  }

  @Override
  public URL getResource(String name)
  {
    String path = name.startsWith("/") ? name.substring(1) : name; //$NON-NLS-1$
    ClassLoader loader = pluginClass.getClassLoader();
    return loader != null ? loader.getResource(path) : ClassLoader.getSystemResource(path);
  }

  /**
   * From here on each method throws, where an OSGi framework's bundle would answer or act. Callers
   * can rely only on the methods above.
   */
  @Override
  public int compareTo(Bundle o)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getState()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void start(int options)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void start()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void stop(int options)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void stop()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void update(InputStream input)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void update()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void uninstall()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getBundleId()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getLocation()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public ServiceReference<?>[] getRegisteredServices()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public ServiceReference<?>[] getServicesInUse()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hasPermission(Object permission)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Class<?> loadClass(String name)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Enumeration<URL> getResources(String name) throws IOException
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Enumeration<String> getEntryPaths(String path)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getLastModified()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Enumeration<URL> findEntries(String path, String filePattern, boolean recurse)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public BundleContext getBundleContext()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Map<X509Certificate, List<X509Certificate>> getSignerCertificates(int signersType)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public <A> A adapt(Class<A> type)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public File getDataFile(String filename)
  {
    throw new UnsupportedOperationException();
  }
}
