/*
 * Picks the AUTOSAR release descriptor that fits a set of model files. It tests releases in a
 * fixed order (3.1.4, then 3.1.2, then 3.x) and returns the first one whose compatible resource
 * namespaces cover the namespace of every file. It returns null when none fits.
 */
package vector.davinci.eclipse.rcp.ecuextract.tasks.factories;

import autosar312.util.Autosar312ReleaseDescriptor;

import autosar314.util.Autosar314ReleaseDescriptor;

import autosar3x.util.Autosar3xReleaseDescriptor;

import java.util.Collection;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.eclipse.sphinx.emf.metamodel.IMetaModelDescriptor;

import vector.davinci.eclipse.rcp.ecuextract.util.file.AutosarFile;

public class AutosarReleaseDescriptorFactory {

	public static AutosarReleaseDescriptor createAutosarReleaseDescriptor(Collection<AutosarFile> modelFiles) {
		// An empty collection passes the first test, so it yields the 3.1.4 descriptor.
		if (compatible(modelFiles, Autosar314ReleaseDescriptor.INSTANCE)) {
			return Autosar314ReleaseDescriptor.INSTANCE;
		} else if (compatible(modelFiles,  Autosar312ReleaseDescriptor.INSTANCE)) {
			return Autosar312ReleaseDescriptor.INSTANCE;
		} else if (compatible(modelFiles,  Autosar3xReleaseDescriptor.INSTANCE)) {
			return Autosar3xReleaseDescriptor.INSTANCE;
		}

		return null;
	}
	
	private static boolean compatible (Collection<AutosarFile> modelFiles, AutosarReleaseDescriptor descriptor) {
		Collection<IMetaModelDescriptor> metaModelDescriptors = descriptor.getCompatibleResourceVersionDescriptors();

		for (AutosarFile file : modelFiles) {
			// Matching ignores case, and one unmatched file is enough to reject the release; a
			// file whose namespace is null makes equalsIgnoreCase throw NullPointerException.
			String namespace = file.getNameSpace();
			// if the file namespace is one of the compatible namespaces, continue
			boolean result = false;

			for (IMetaModelDescriptor metaModelDescriptor : metaModelDescriptors) {
				if (namespace.equalsIgnoreCase(metaModelDescriptor.getNamespace())) {
					result = true;
					break;
				}
			}
			// if namespace not contained --> return false
			if (!result) {
				return false;
			}
		}
		return true;
	}

}
