/*
 * Deletes service connector prototypes whose port references are incomplete, after
 * FibexElementRefProcessor has run. The application port must exist and carry a software
 * composition, a port prototype and a non-empty collection of component prototypes. The service
 * port must exist and carry a service component prototype and a port prototype. Connectors that
 * fail any check are collected and removed together at the end.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class ServiceConnectorPrototypeProcessor extends AbstractProcessor {

    public ServiceConnectorPrototypeProcessor(AbstractScheduler scheduler) {
        super(scheduler);
        @SuppressWarnings("rawtypes")
        EClass[] responsibilities = { getEClass("ServiceConnectorPrototype") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = {FibexElementRefProcessor.class};
        init(responsibilities, dependencies);
    }

    @Override
    protected void processElements() {

        Collection<EObject> connectors2Delete = new LinkedList<EObject>();
        for (EObject serviceConnectorPrototype : getElementsOfEClass(responsibilities[0])) {

            // If applicationPort or servicePort are missing the connector makes no sense and can be deleted.

            EObject applicationPort = (EObject) eGet(serviceConnectorPrototype, "applicationPort");
            // The checks run in a fixed order, and the first failure queues the connector and
            // skips the remaining checks, so each connector is added to the list at most once.
            if (applicationPort == null) {
                connectors2Delete.add(serviceConnectorPrototype);
                continue;
            }

            Object tmp = eGet(applicationPort, "softwareComposition");
            if (tmp == null) {
                connectors2Delete.add(serviceConnectorPrototype);
                continue;
            }

            tmp = eGet(applicationPort, "portPrototype");
            if (tmp == null) {
                connectors2Delete.add(serviceConnectorPrototype);
                continue;
            }

            tmp = eGet(applicationPort, "componentPrototypes");
            // A null value, or any value that is not a Collection, fails this check just as an
            // empty collection does.
            if ((!(tmp instanceof Collection<?>)) || ((Collection<?>) tmp).isEmpty()) {
                connectors2Delete.add(serviceConnectorPrototype);
                continue;
            }

            EObject servicePort = (EObject) eGet(serviceConnectorPrototype, "servicePort");
            if (servicePort == null) {
                connectors2Delete.add(serviceConnectorPrototype);
                continue;
            }

            tmp = eGet(servicePort, "serviceComponentPrototype");
            if (tmp == null) {
                connectors2Delete.add(serviceConnectorPrototype);
                continue;
            }

            tmp = eGet(servicePort, "portPrototype");
            if (tmp == null) {
                connectors2Delete.add(serviceConnectorPrototype);
                continue;
            }
        }

        // A connector that passes every check stays in the model unchanged.
        ModelManipulation.delete(connectors2Delete);
    }
}
