package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class IpduGroupProcessor extends AbstractProcessor {

    public IpduGroupProcessor(AbstractScheduler scheduler) {
        super(scheduler);
        EClass[] responsibilities = { getEClass("IPduGroup") };
        @SuppressWarnings("rawtypes")
        Class[] dependencies = { IPDUandTriggeringProcessor.class };
        init(responsibilities, dependencies);
    }

    /**
     * Traverses the PDU groups and checks whether the PDU groups have to be
     * included in the ECU extract or not. A PDU group is included if it is
     * included itself (or via the given flag) and either the contained PDUs or
     * its childs (contained PDU groups) have included PDUs.
     * 
     * @param pduGroup                    The current PDU group to proceed.
     * @param included                    Flag whether the associated ECU
     *                                    instance is included in the ECU extract
     *                                    or not.
     * @param includedPduGroups           Map where the information about the
     *                                    included PDU groups is stored.
     * @param pduGroupsWithIncludedPdus   Map where the information about PDU
     *                                    groups which have at least one included
     *                                    PDU is stored.
     */
    private void traversePduGroups(EObject pduGroup, boolean included, Map<EObject, Boolean> includedPduGroups, Map<EObject, Boolean> pduGroupsWithIncludedPdus) {

        // A group counts as included if its ECU instance is, or if an earlier visit from another
        // ECU instance or parent already stored TRUE. Both flags can only turn true, so a later
        // excluded visit never downgrades a group.
        boolean isReallyIncluded = included || includedPduGroups.get(pduGroup) == Boolean.TRUE;
        boolean hasIncludedPdus = pduGroupsWithIncludedPdus.get(pduGroup) == Boolean.TRUE;

        EStructuralFeature subGroupsFeature = responsibilities[0].getEStructuralFeature("containedIPduGroups");
        if (subGroupsFeature != null) {
            @SuppressWarnings("unchecked")
            Collection<? extends EObject> subGroups = (Collection<? extends EObject>) pduGroup.eGet(subGroupsFeature);
            if(subGroups != null && !subGroups.isEmpty()) {

                Collection<EObject> subGroups2Delete = new LinkedList<EObject>();
                for (EObject subGroup : subGroups) {
                    // Children get the ECU instance's flag, not isReallyIncluded, so a parent's
                    // own earlier inclusion does not carry down to them.
                    traversePduGroups(subGroup, included, includedPduGroups, pduGroupsWithIncludedPdus);

                    // The recursion fills the child's entry first. Included PDUs anywhere below
                    // make this group count as having included PDUs, even when its own iPdus list
                    // is empty.
                    if (pduGroupsWithIncludedPdus.get(subGroup) == Boolean.TRUE) {
                        if (!hasIncludedPdus) {
                            hasIncludedPdus = true;
                            pduGroupsWithIncludedPdus.put(pduGroup, true);
                        }
                    }
                    else {
                        // This only unlinks the child from this parent. The child object itself is
                        // deleted later, and only if no visit marked it included.
                        subGroups2Delete.add(subGroup);
                    }
                }

                // Remove all PDU groups which don't have any included PDUs.
                ModelManipulation.remove(subGroups2Delete, pduGroup, subGroupsFeature);
            }
        }

        // Example: an included ECU and a group with no PDUs of its own but one child holding an
        // included PDU give true. The same group reached only from an excluded ECU gives false.
        includedPduGroups.put(pduGroup, (isReallyIncluded && hasIncludedPdus) ? true : false);
    }

    @Override
    protected void processElements() {

        Map<EObject, Boolean> pduGroupsWithIncludedPdus = new HashMap<EObject, Boolean>();
        Set<EObject> pduGroups = getElementsOfEClass(responsibilities[0]);
        EStructuralFeature pduFeature = responsibilities[0].getEStructuralFeature("iPdus");
        // First step: drop excluded PDUs from every group and record, per group, whether any PDUs
        // are left.
        for (EObject pduGroup : pduGroups) {

            @SuppressWarnings("unchecked")
            Collection<? extends EObject> pdus = (Collection<? extends EObject>) pduGroup.eGet(pduFeature);

            Collection<EObject> pdus2Remove = new LinkedList<EObject>();
            for (EObject pdu : pdus) {
                if (!included(pdu)) {
                    pdus2Remove.add(pdu);
                }
            }
            ModelManipulation.remove(pdus2Remove, pduGroup, pduFeature);
            // This is read after the removal step, from the collection eGet returned for the
            // feature.
            pduGroupsWithIncludedPdus.put(pduGroup, pdus != null && !pdus.isEmpty());
        }

        Map<EObject, Boolean> includedPduGroups = new HashMap<EObject, Boolean>();
        EClass ecuInstanceClass = getEClass("EcuInstance");
        EStructuralFeature associatedIPduGroupsFeature = ecuInstanceClass.getEStructuralFeature("associatedIPduGroups");
        // Second step: walk down from each ECU instance's associated groups. Groups reached by no
        // ECU instance get no entry at all.
        for (EObject ecuInstance : getElementsOfEClass(getEClass("EcuInstance"))) {
            boolean included = included(ecuInstance);
            for (EObject pduGroup : (Collection<EObject>) ecuInstance.eGet(associatedIPduGroupsFeature)) {
                traversePduGroups(pduGroup, included, includedPduGroups, pduGroupsWithIncludedPdus);
            }
        }

        Collection<EObject> pduGroups2Delete = new LinkedList<EObject>();
        for (EObject pduGroup : pduGroups) {
            // A missing entry counts as false, so groups that no traversal reached are deleted
            // too.
            if (includedPduGroups.get(pduGroup) != Boolean.TRUE) {
                pduGroups2Delete.add(pduGroup);
            }
        }

        // Deletion waits until every ECU instance has been traversed, so no group disappears while
        // another ECU instance may still reach it.
        ModelManipulation.delete(pduGroups2Delete);
    }
}
