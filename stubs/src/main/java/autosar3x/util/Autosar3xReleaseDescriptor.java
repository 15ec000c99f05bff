// Stand-in for the host: the generic AUTOSAR 3.x release, reading files of 3.0.1 to 3.0.6 and 3.1.0
// to 3.1.4. Its own namespace is written only into files that had none (the merged <AUTOSAR/>),
// whose root tag the application then replaces with the attributes of an input file.
package autosar3x.util;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;

public final class Autosar3xReleaseDescriptor extends AutosarReleaseDescriptor {

  public static final Autosar3xReleaseDescriptor INSTANCE = new Autosar3xReleaseDescriptor();

  private Autosar3xReleaseDescriptor() {
    super("http://autosar.org/3.x", "http://autosar.org/3.0.1", "http://autosar.org/3.0.2",
        "http://autosar.org/3.0.3", "http://autosar.org/3.0.4", "http://autosar.org/3.0.5",
        "http://autosar.org/3.0.6", "http://autosar.org/3.1.0", "http://autosar.org/3.1.1",
        "http://autosar.org/3.1.2", "http://autosar.org/3.1.3", "http://autosar.org/3.1.4");
  }
}
