/*
 * Keeps one ECU instance and moves into it the communication parts of every other instance that
 * lie on configured clusters. The kept instance is the first whose shortName matches the given
 * name. When Parameters.includedClusters is set, a first pass merges duplicate physical channels.
 * Channels whose cluster sits in a file other than the one configured for it are marked for
 * deletion, and references to children and clusters of same-fragment duplicates are switched to
 * the surviving copies. The main loop prunes the kept instance's foreign connectors. It also
 * copies the included connectors, controllers, port references and PDU groups of the other
 * instances onto the kept one. Finally mappings are repointed and the marked channels and
 * instances are deleted, in that order.
 */
package vector.davinci.eclipse.rcp.ecuextract.processors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.CopyCommand;
import org.eclipse.emf.query.conditions.eobjects.EObjectTypeRelationCondition;
import org.eclipse.emf.query.conditions.eobjects.TypeRelation;
import org.eclipse.emf.query.statements.FROM;
import org.eclipse.emf.query.statements.SELECT;
import org.eclipse.emf.query.statements.WHERE;

import vector.davinci.eclipse.rcp.ecuextract.schedulers.AbstractScheduler;
import vector.davinci.eclipse.rcp.ecuextract.tasks.Parameters;
import vector.davinci.eclipse.rcp.ecuextract.util.model.ModelManipulation;

public class ECUInstanceProcessor extends AbstractProcessor {

  /**
   * Only the first EcuInstance with exactly this shortName survives; all others, including later
   * ones with the same name, are deleted.
   */
  private final String shortNameConsideredEcu;

  public ECUInstanceProcessor(final String shortname_,final AbstractScheduler scheduler_) {
    super(scheduler_);

    shortNameConsideredEcu = shortname_;
    final EClass[] responsibilities_ = new EClass[] { getEClass("EcuInstance") };
    final Class<?>[] dependencies_ = null;

    init(responsibilities_, dependencies_);
  }

  @Override
  public void processElements() {
    final Collection<EObject> ecuInstances2Delete_ = new LinkedList<>();
    // Features are looked up once from their EClasses so the loops below can pass them straight to
    // eGet and ModelManipulation.
    final EStructuralFeature communicationConnectorsFeature_ = responsibilities[0].getEStructuralFeature("connectors");
    final EStructuralFeature communicationControllersFeature_ =
        responsibilities[0].getEStructuralFeature("commControllers");
    final EStructuralFeature associatedIPduGroupsFeature_ =
        responsibilities[0].getEStructuralFeature("associatedIPduGroups");
    final EClass communicationConnectorClass_ = getEClass("CommunicationConnector");
    final EStructuralFeature channelFeature_ = communicationConnectorClass_.getEStructuralFeature("channel");
    final EStructuralFeature commPortInstancesFeature_ =
        communicationConnectorClass_.getEStructuralFeature("ecuCommPortInstances");
    final EStructuralFeature commControllerFeature_ =
        communicationConnectorClass_.getEStructuralFeature("commController");
    final EClass physicalChannelClass_ = getEClass("PhysicalChannel");
    final EStructuralFeature tpNodesFeature_ = physicalChannelClass_.getEStructuralFeature("tpNodes");
    final EClass tpNodeClass_ = getEClass("TpNode");
    // TpNode may be absent from the metamodel; connectorsFeature_ is then null and the TP node
    // linking further down is skipped.
    final EStructuralFeature connectorsFeature_ =
        tpNodeClass_ == null ? null : tpNodeClass_.getEStructuralFeature("connectors");
    final EClass iPduTriggeringClass_ = getEClass("IPduTriggering");
    final EStructuralFeature iPduPortFeature_ = iPduTriggeringClass_.getEStructuralFeature("iPduPorts");
    final EClass iSignalTriggeringClass_ = getEClass("ISignalTriggering");
    final EStructuralFeature iSignalPortFeature_ = iSignalTriggeringClass_.getEStructuralFeature("iSignalPorts");
    final EClass frameTriggeringClass_ = getEClass("FrameTriggering");
    final EStructuralFeature framePortFeature_ = frameTriggeringClass_.getEStructuralFeature("framePorts");
    final EClass assignmentTimingTypeClass_ = getEClass("AssignmentTimingType");
    final EStructuralFeature assignedControllerFeature_ =
        assignmentTimingTypeClass_.getEStructuralFeature("assignedController");
    final EClass communicationControllerMappingClass_ = getEClass("CommunicationControllerMapping");
    final EStructuralFeature communicationControllerFeature_ =
        communicationControllerMappingClass_.getEStructuralFeature("communicationController");
    final EClass iPduPortClass_ = getEClass("IPduPort");
    final EClass signalPortClass_ = getEClass("SignalPort");
    final EClass framePortClass_ = getEClass("FramePort");
    // Maps each connector copy to the re-resolved channel it must reference; the keys become
    // connectors of the surviving instance.
    final Map<EObject, EObject> communicationConnectors_ = new HashMap<>();
    final Collection<EObject> communicationControllers_ = new LinkedList<>();
    EObject survivingECUInstance_ = null;
    // These triggering, timing and mapping sets start null and are queried only on first need, at
    // most once per run.
    Collection<EObject> pduTriggerings_ = null;
    Collection<EObject> signalTriggerings_ = null;
    Collection<EObject> frameTriggerings_ = null;
    Collection<EObject> assignmentTimingTypes_ = null;
    Collection<EObject> communicationControllerMappings_ = null;
    final Collection<EObject> associatedIPduGroups_ = new LinkedList<>();
    // One CopyCommand.Helper records every original-to-copy pair, so getCopy can later find copies
    // of ports and controllers made in earlier iterations.
    final CopyCommand.Helper helper_ = new CopyCommand.Helper();
    // Channels are deleted only after the ECU loop, because that loop still follows connectors to
    // their channels and clusters.
    final Collection<EObject> channels2Delete_ = new LinkedList<>();

    // includedClusters maps a cluster shortName to the file name its cluster must come from; an
    // empty map disables all cluster filtering.
    if (!Parameters.includedClusters.isEmpty()) {
      final Set<EObject> physicalChannels_ = getElementsOfEClass(physicalChannelClass_);
      final Map<String, EObject> uriFragment2SurvivingChannel_ = new HashMap<>();
      // Channels, their clusters and their children go into one list so a single cross-reference
      // scan finds every usage of all of them.
      List<EObject> crossReferencedObjects_ = new LinkedList<>(physicalChannels_);

      for (final EObject channel_ : physicalChannels_) {
        final EObject cluster_ = channel_.eContainer();

        crossReferencedObjects_.add(cluster_);
        crossReferencedObjects_.addAll(channel_.eContents());
        // A cluster named "C" in file "f" is kept only if includedClusters maps "C" to "f". A
        // shortName missing from the map yields null, so equals fails and the channel is marked.
        if (!getFileName(cluster_).equals(Parameters.includedClusters.get(eGet(cluster_, "shortName")))) {
          channels2Delete_.add(channel_);
        }
        else {
          // Surviving channels are indexed by URI fragment so that a same-path channel from
          // another file can be mapped onto them.
          uriFragment2SurvivingChannel_.put(AutosarURIFactory.getURIFragment(channel_), channel_);
        }
      }

      // The empty case avoids get(0) on an empty list; otherwise all usages are found in the
      // resource set of the first object.
      final Map<EObject, Collection<EStructuralFeature.Setting>> crossReferences_ =
          crossReferencedObjects_.isEmpty() ? Collections.<EObject, Collection<EStructuralFeature.Setting>> emptyMap() :
              EcoreUtil.UsageCrossReferencer.findAll(crossReferencedObjects_,
                  crossReferencedObjects_.get(0).eResource().getResourceSet());

      for (final EObject channel_ : physicalChannels_) {
        final EObject survivingChannel_ = uriFragment2SurvivingChannel_.get(AutosarURIFactory.getURIFragment(channel_));

        // Only duplicates are handled: a channel whose fragment matches a survivor but which is
        // not that survivor. The survivor itself and unmatched channels are skipped.
        if (survivingChannel_ != null && survivingChannel_ != channel_) {
          String fragment_;

          for (final EObject channelChild_ : channel_.eContents()) {
            fragment_ = AutosarURIFactory.getURIFragment(channel_, channelChild_.eContainingFeature(), channelChild_);
            if (fragment_ != null) {
              // Keeps the text after the second-to-last '/', e.g. "a/b/c/d" gives "c/d". With
              // fewer than two slashes, lastIndexOf returns -1, so the index becomes 0 and the
              // whole fragment is kept.
              fragment_ = fragment_.substring(fragment_.lastIndexOf('/', fragment_.lastIndexOf('/') - 1) + 1);

              final EObject survivingChannelChild_ = AutosarURIFactory.getEObject(survivingChannel_, fragment_);

              if (survivingChannelChild_ != null) {
                final Collection<EStructuralFeature.Setting> settings_ = crossReferences_.get(channelChild_);

                if (settings_ != null) {
                  for (final EStructuralFeature.Setting setting_ : settings_) {
                    // References held by the duplicate channel itself are left alone; every other
                    // holder is switched from the duplicate child to the matching surviving child
                    // by removal and then addition.
                    if (setting_.getEObject() != channel_) {
                      ModelManipulation.remove(Collections.singleton(channelChild_), setting_.getEObject(),
                          setting_.getEStructuralFeature());
                      ModelManipulation.add(setting_.getEObject(), setting_.getEStructuralFeature(),
                          Collections.singleton(survivingChannelChild_));
                    }
                  }
                }
              }
            }
          }

          // The duplicate's cluster gets the same treatment. All references except those from the
          // cluster's own container are redirected to the surviving channel's cluster.
          final EObject cluster_ = channel_.eContainer();
          final EObject survivingCluster_ = survivingChannel_.eContainer();
          final EObject clusterOwner_ = cluster_.eContainer();
          final Collection<EStructuralFeature.Setting> settings_ = crossReferences_.get(cluster_);

          if (settings_ != null) {
            for (final EStructuralFeature.Setting setting_ : settings_) {
              if (setting_.getEObject() != clusterOwner_) {
                ModelManipulation.remove(Collections.singleton(cluster_), setting_.getEObject(),
                    setting_.getEStructuralFeature());
                ModelManipulation.add(setting_.getEObject(), setting_.getEStructuralFeature(),
                    Collections.singleton(survivingCluster_));
              }
            }
          }
        }
      }
    }

    String shortNameEcu_, fileName_;
    EObject includedConnector_, includedController_, channel_;
    Collection<EObject> communicationConnectors2Delete_, communicationControllers2Delete_;
    boolean rescuePduGroups_;

    for (final EObject ecuInstance_ : getElementsOfEClass(responsibilities[0])) {
      shortNameEcu_ = (String) eGet(ecuInstance_, "shortName");
      fileName_ = this.getFileName(ecuInstance_);

      final Object connectors_ = ecuInstance_.eGet(communicationConnectorsFeature_);

      // The null check on survivingECUInstance_ makes only the first match survive; later
      // same-named instances take the else branch.
      if (shortNameEcu_ != null && survivingECUInstance_ == null && shortNameEcu_.equals(shortNameConsideredEcu)) {
        survivingECUInstance_ = ecuInstance_;

        if (!Parameters.includedClusters.isEmpty() && connectors_ instanceof Collection) {
          communicationConnectors2Delete_ = new LinkedList<>();
          communicationControllers2Delete_ = new LinkedList<>();

          String uriFragment_;
          EObject tmp_;

          for (final EObject connector_ : (Collection<EObject>) connectors_) {
            channel_ = (EObject) connector_.eGet(channelFeature_);
            uriFragment_ = channel_ != null ? AutosarURIFactory.getURIFragment(channel_) : null;

            if (uriFragment_ != null) {
              // Re-resolves the channel by fragment from the first root of this instance's own
              // resource. If found, the connector is pointed at that file's channel before the
              // cluster check.
              tmp_ = AutosarURIFactory.getEObject(ecuInstance_.eResource().getContents().get(0), uriFragment_);
              if (tmp_ != null) {
                channel_ = tmp_;
                ModelManipulation.set(channel_, connector_, channelFeature_);
              }
            }

            if (channel_ != null) {
              final EObject cluster_ = channel_.eContainer();
              final String shortName_ = (String) eGet(cluster_, "shortName");

              // A connector whose channel's cluster is not configured for this instance's file is
              // removed, together with its controller, re-resolved the same way.
              if (!fileName_.equals(Parameters.includedClusters.get(shortName_))) {
                communicationConnectors2Delete_.add(connector_);
                EObject commController_ = (EObject) connector_.eGet(commControllerFeature_);
                uriFragment_ = commController_ != null ? AutosarURIFactory.getURIFragment(commController_) : null;

                if (uriFragment_ != null) {
                  tmp_ =
                      AutosarURIFactory.getEObject(ecuInstance_.eResource().getContents().get(0), uriFragment_);
                  if (tmp_ != null) {
                    commController_ = tmp_;
                  }
                }
                if (commController_ instanceof EObject) {
                  communicationControllers2Delete_.add(commController_);
                }
              }
            }
            else {
              // A connector with no channel at all is removed as well.
              communicationConnectors2Delete_.add(connector_);
              EObject commController_ = (EObject) connector_.eGet(commControllerFeature_);
              uriFragment_ = commController_ != null ? AutosarURIFactory.getURIFragment(commController_) : null;

              if (uriFragment_ != null) {
                tmp_ =
                    AutosarURIFactory.getEObject(ecuInstance_.eResource().getContents().get(0), uriFragment_);
                if (tmp_ != null) {
                  commController_ = tmp_;
                }
              }
              if (commController_ instanceof EObject) {
                communicationControllers2Delete_.add(commController_);
              }
            }
          }
          // Removal waits until after the loop, since connectors_ is the live list being iterated.
          ModelManipulation.remove(communicationConnectors2Delete_, ecuInstance_, communicationConnectorsFeature_);
          ModelManipulation.remove(communicationControllers2Delete_, ecuInstance_, communicationControllersFeature_);

          // With no connectors left, every associated PDU group is removed. The ArrayList copy
          // keeps the removal from editing the list it reads.
          if (((Collection<EObject>) connectors_).isEmpty()) {
            ModelManipulation.remove(new ArrayList<EObject>((Collection<EObject>)ecuInstance_.eGet(associatedIPduGroupsFeature_)), ecuInstance_, associatedIPduGroupsFeature_);
          }
        }
      }
      else {
        // Every non-surviving instance is deleted at the end. Its connectors on included clusters
        // are copied first and re-homed on the surviving instance.
        ecuInstances2Delete_.add(ecuInstance_);

        if (!Parameters.includedClusters.isEmpty() && connectors_ instanceof Collection) {
          rescuePduGroups_ = false;

          for (final EObject connector_ : (Collection<EObject>) ecuInstance_.eGet(communicationConnectorsFeature_)) {
            channel_ = (EObject) connector_.eGet(channelFeature_);
            String uriFragment_ = channel_ != null ? AutosarURIFactory.getURIFragment(channel_) : null;

            if (uriFragment_ != null) {
              final EObject tmp_ =
                  AutosarURIFactory.getEObject(ecuInstance_.eResource().getContents().get(0), uriFragment_);
              if (tmp_ != null) {
                channel_ = tmp_;
                ModelManipulation.set(channel_, connector_, channelFeature_);
              }
            }

            if (channel_ != null) {
              final EObject cluster_ = channel_.eContainer();

              // Only connectors whose cluster file matches the configuration are copied, and only
              // these make the instance's PDU groups worth keeping.
              if (fileName_.equals(Parameters.includedClusters.get(eGet(cluster_, "shortName")))) {
                rescuePduGroups_ = true;
                ModelManipulation.copy(connector_, helper_);
                // getCopy returns null if the copy failed, in which case the connector contributes
                // nothing.
                includedConnector_ = helper_.getCopy(connector_);
                if (includedConnector_ != null) {
                  EObject commController_ = (EObject) connector_.eGet(commControllerFeature_);
                  uriFragment_ = commController_ != null ? AutosarURIFactory.getURIFragment(commController_) : null;

                  if (uriFragment_ != null) {
                    final EObject tmp_ =
                        AutosarURIFactory.getEObject(ecuInstance_.eResource().getContents().get(0),
                            uriFragment_);
                    if (tmp_ != null) {
                      commController_ = tmp_;
                    }
                  }

                  // The controller is copied through the same helper, so the loop at the end can
                  // find it by getCopy.
                  if (commController_ != null) {
                    ModelManipulation.copy(commController_, helper_);
                    includedController_ = helper_.getCopy(commController_);

                    if (includedController_ != null) {
                      communicationControllers_.add(includedController_);

                      if (assignmentTimingTypes_ == null) {
                        assignmentTimingTypes_ = getElementsOfEClass(assignmentTimingTypeClass_);
                      }
                      for (final EObject assignmentTimingType_ : assignmentTimingTypes_) {
                        // Timing entries and controller mappings still point at the original
                        // controller, which is deleted with its instance, so they are repointed to
                        // the copy.
                        if (assignmentTimingType_.eGet(assignedControllerFeature_) == commController_) {
                          ModelManipulation.set(includedController_, assignmentTimingType_, assignedControllerFeature_);
                        }
                      }
                      if (communicationControllerMappings_ == null) {
                        communicationControllerMappings_ = getElementsOfEClass(communicationControllerMappingClass_);
                      }
                      for (final EObject communicationControllerMapping_ : communicationControllerMappings_) {
                        if (communicationControllerMapping_.eGet(communicationControllerFeature_) == commController_) {
                          ModelManipulation.set(includedController_, communicationControllerMapping_,
                              communicationControllerFeature_);
                        }
                      }
                    }
                  }

                  // The re-resolved channel is stored rather than set now; it is applied to the
                  // copy after the copies are attached.
                  communicationConnectors_.put(includedConnector_, channel_);
                  final Object commPortInstances_ = connector_.eGet(commPortInstancesFeature_);

                  if (commPortInstances_ instanceof Collection) {
                    for (final EObject commPort_ : (Collection<EObject>) commPortInstances_) {
                      // A port has a copy only if it was copied along with the connector; ports
                      // without one are skipped.
                      final EObject includedCommPort_ = helper_.getCopy(commPort_);

                      if (includedCommPort_ != null) {
                        final EClass portClass_ = commPort_.eClass();

                        // The EClass is compared by identity, so subclasses of these port classes
                        // match none of the branches.
                        if (portClass_ == signalPortClass_) {
                          if (signalTriggerings_ == null) {
                            signalTriggerings_ = getElementsOfEClass(iSignalTriggeringClass_);
                          }
                          for (final EObject signalTriggering_ : signalTriggerings_) {
                            if (((Collection<EObject>) signalTriggering_.eGet(iSignalPortFeature_))
                                .contains(commPort_)) {
                              // Each triggering that lists the original port is switched to the
                              // copied port, keeping triggerings valid after the original instance
                              // is deleted.
                              ModelManipulation.remove(commPort_, signalTriggering_, iSignalPortFeature_);
                              ModelManipulation.add(signalTriggering_, iSignalPortFeature_, includedCommPort_);
                            }
                          }
                        }
                        else if (portClass_ == iPduPortClass_) {
                          if (pduTriggerings_ == null) {
                            pduTriggerings_ = getElementsOfEClass(iPduTriggeringClass_);
                          }
                          for (final EObject pduTriggering_ : pduTriggerings_) {
                            if (((Collection<EObject>) pduTriggering_.eGet(iPduPortFeature_)).contains(commPort_)) {
                              ModelManipulation.remove(commPort_, pduTriggering_, iPduPortFeature_);
                              ModelManipulation.add(pduTriggering_, iPduPortFeature_, includedCommPort_);
                            }
                          }
                        }
                        else if (portClass_ == framePortClass_) {
                          if (frameTriggerings_ == null) {
                            frameTriggerings_ = getElementsOfEClass(frameTriggeringClass_);
                          }
                          for (final EObject frameTriggering_ : frameTriggerings_) {
                            if (((Collection<EObject>) frameTriggering_.eGet(framePortFeature_)).contains(commPort_)) {
                              ModelManipulation.remove(commPort_, frameTriggering_, framePortFeature_);
                              ModelManipulation.add(frameTriggering_, framePortFeature_, includedCommPort_);
                            }
                          }
                        }
                      }
                    }
                  }

                  if (connectorsFeature_ != null) {
                    final Object tpNodes_ = channel_.eGet(tpNodesFeature_);

                    if (tpNodes_ instanceof Collection) {
                      for (final EObject tpNode_ : (Collection<EObject>) tpNodes_) {
                        final Object tpNodeConnectors_ = tpNode_.eGet(connectorsFeature_);

                        // The copy is added only to TP nodes that already list connectors; nodes
                        // with an empty list are left unchanged.
                        if (tpNodeConnectors_ instanceof Collection && !((Collection<EObject>)tpNodeConnectors_).isEmpty()) {
                          ModelManipulation.add(tpNode_, connectorsFeature_, includedConnector_);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
          // Each PDU group is re-resolved by fragment in this instance's resource, falling back to
          // the original when no match exists, and is later attached to the surviving instance.
          if (rescuePduGroups_) {
            for (final EObject pduGroup_ : (Collection<EObject>)ecuInstance_.eGet(associatedIPduGroupsFeature_)) {
              final String uriFragment_ = AutosarURIFactory.getURIFragment(pduGroup_);
              final EObject tmp_ =
                  uriFragment_ != null ? AutosarURIFactory.getEObject(ecuInstance_.eResource().getContents()
                      .get(0), uriFragment_) : null;

              associatedIPduGroups_.add(tmp_ != null ? tmp_ : pduGroup_);
            }
          }
        }
      }
    }

    // By now no loop needs the marked channels any more.
    ModelManipulation.delete(channels2Delete_);
    ModelManipulation.add(survivingECUInstance_, communicationConnectorsFeature_, communicationConnectors_.keySet());
    ModelManipulation.add(survivingECUInstance_, communicationControllersFeature_, communicationControllers_);
    ModelManipulation.add(survivingECUInstance_, associatedIPduGroupsFeature_, associatedIPduGroups_);

    // Each attached connector copy is given the channel recorded for it at copy time.
    for (final Map.Entry<EObject, EObject> connector_ : communicationConnectors_.entrySet()) {
      ModelManipulation.set(connector_.getValue(), connector_.getKey(), channelFeature_);
    }

    // A copied connector may still reference the original controller; when the helper holds a copy
    // of that controller, the reference is switched to it.
    for (final Map.Entry<EObject, EObject> communicationConnector_ : communicationConnectors_.entrySet()) {
      final Object commController_ = communicationConnector_.getKey().eGet(commControllerFeature_);

      if (commController_ instanceof EObject) {
        includedController_ = helper_.getCopy((EObject)commController_);

        if (includedController_ != null) {
          ModelManipulation.set(includedController_, communicationConnector_.getKey(), commControllerFeature_);
        }
      }
    }

    // SwcToEcuMapping objects of that type or a subtype are found with an EMF Query over
    // modelRoots. Those whose ecuInstance is about to be deleted are repointed to the surviving
    // instance.
    if (!Parameters.includedClusters.isEmpty()) {
      final EClass swc2EcuMapping_ = getEClass("SwcToEcuMapping");
      final EObjectTypeRelationCondition condition_ =
          new EObjectTypeRelationCondition(swc2EcuMapping_, TypeRelation.SAMETYPE_OR_SUBTYPE_LITERAL);
      final SELECT statement_ = new SELECT(new FROM(modelRoots), new WHERE(condition_));
      final EStructuralFeature ecuInstanceFeature_ = swc2EcuMapping_.getEStructuralFeature("ecuInstance");
      EObject ecu_;

      for (final EObject mapping_ : statement_.execute()) {
        ecu_ = (EObject) mapping_.eGet(ecuInstanceFeature_);
        if (ecuInstances2Delete_.contains(ecu_)) {
          ModelManipulation.set(survivingECUInstance_, mapping_, ecuInstanceFeature_);
        }
      }
    }
    // Instances are deleted last, after every reference into them has been moved to copies or to
    // the survivor.
    ModelManipulation.delete(ecuInstances2Delete_);
  }
}
