// Stand-in for the host: the AUTOSAR 3.1.2 release, reading files of 3.1.0 to 3.1.2.
package autosar312.util;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;

public final class Autosar312ReleaseDescriptor extends AutosarReleaseDescriptor {

  public static final Autosar312ReleaseDescriptor INSTANCE = new Autosar312ReleaseDescriptor();

  private Autosar312ReleaseDescriptor() {
    super("http://autosar.org/3.1.2", "http://autosar.org/3.1.0", "http://autosar.org/3.1.1",
        "http://autosar.org/3.1.2");
  }
}
