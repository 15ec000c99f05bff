// Stand-in for the host: the AUTOSAR 3.1.4 release, reading files of 3.1.4.
package autosar314.util;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;

public final class Autosar314ReleaseDescriptor extends AutosarReleaseDescriptor {

  public static final Autosar314ReleaseDescriptor INSTANCE = new Autosar314ReleaseDescriptor();

  private Autosar314ReleaseDescriptor() {
    super("http://autosar.org/3.1.4", "http://autosar.org/3.1.4");
  }
}
