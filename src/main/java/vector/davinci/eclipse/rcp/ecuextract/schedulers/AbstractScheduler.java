package vector.davinci.eclipse.rcp.ecuextract.schedulers;

import java.util.Collection;
import java.util.List;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.processors.AbstractProcessor;

/**
 * Base for schedulers. A subclass must fill processors before start() is called.
 */
public abstract class AbstractScheduler
{
	/**
	 * all active processors - must be filled by init scheduler
	 */
	protected List<AbstractProcessor> processors;
	
	public static final String jobName = "abstractScheduler";
	

	private final Collection<EObject> modelRoots;

	private final AutosarReleaseDescriptor descriptor;

	private Boolean errorOccured;
	
	public AbstractScheduler(Collection<EObject> modelRoots, AutosarReleaseDescriptor descriptor)
	{
		this.descriptor = descriptor;
		this.modelRoots = modelRoots;
	}
	
	/**
	 * If a processor throws, the run ends early. The exception is printed and recorded in the
	 * error flag, not rethrown.
	 */
	public void start()
	{
		try 
		{
			scheduleProcessors();
			errorOccured = false;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			errorOccured = true;
		}
		
	}

	/**
	 * Valid only after start(). errorOccured stays null until then, and unboxing null throws a
	 * NullPointerException.
	 */
	public boolean exitWithError() 
	{
		return errorOccured;
	}
	
	/**
	 * Starts the responsible processors one after another ( {@link AbstractProcessor#start()}).
	 */
	protected abstract void scheduleProcessors();

	/**
	 * Models to the processors 
	 * @return the model roots
	 */
	public Collection<EObject> getModelRoots()
	{
		return modelRoots;
	}

	public AutosarReleaseDescriptor getDescriptor() 
	{
	
		return descriptor;
	}
	

}
