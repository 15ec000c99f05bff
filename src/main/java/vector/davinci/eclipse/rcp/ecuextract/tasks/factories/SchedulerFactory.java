/*
 * Chooses the scheduler class by the descriptor's exact runtime class: the 3.1.4 and 3.x
 * descriptors get SchedulerAutosar306314, and any other, such as 3.1.2, gets SchedulerAutosar3x.
 * Both receive the considered ECU short name from Parameters.
 */
package vector.davinci.eclipse.rcp.ecuextract.tasks.factories;

import autosar314.util.Autosar314ReleaseDescriptor;

import autosar3x.util.Autosar3xReleaseDescriptor;

import java.util.Collection;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.schedulers.SchedulerAutosar306314;
import vector.davinci.eclipse.rcp.ecuextract.schedulers.SchedulerAutosar3x;
import vector.davinci.eclipse.rcp.ecuextract.tasks.Parameters;

public class SchedulerFactory {

	public static AbstractScheduler createScheduler(AutosarReleaseDescriptor descriptor, Collection<EObject> modelRoots) {
		// Exact class comparison sends subclasses of the listed descriptors to the else branch,
		// and a null descriptor throws here.
		Class<? extends AutosarReleaseDescriptor> clazz = descriptor.getClass();
		
		if ((clazz == Autosar314ReleaseDescriptor.class) || (clazz == Autosar3xReleaseDescriptor.class)) {
			return new SchedulerAutosar306314(Parameters.shortNameConsideredEcu, modelRoots, descriptor);
		}
		else {
			return new SchedulerAutosar3x(Parameters.shortNameConsideredEcu, modelRoots, descriptor);
		}
	}

}
