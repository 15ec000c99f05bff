package vector.davinci.eclipse.rcp.ecuextract.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vector.davinci.eclipse.rcp.ecuextract.Arxml;

/**
 * What the ECU and communication processors keep and delete, in the extract for Ecu1 (with all
 * clusters, and with Can1 from sys1.arxml and Lin1 from sys2.arxml chosen).
 */
public class CommunicationRulesTest
{
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static Arxml[] ecu1;
  private static Arxml[] chosen;

  @BeforeClass
  public static void extract() throws Exception
  {
    ecu1 = Arxml.extract(tmp.newFolder(), "Ecu1");
    chosen = Arxml.extract(tmp.newFolder(), "Ecu1 (Can1 sys1.arxml) (Lin1 sys2.arxml)");
  }

  /** PhysicalChannelProcessor, CommunicationClusterProcessor: a connector of the ECU keeps even an empty channel. */
  @Test
  public void channelOfTheEcuStays()
  {
    assertTrue(ecu1[0].has("/Com/Can2/Can2Ch"));
  }

  /**
   * ECUInstanceProcessor with chosen clusters: the surviving ECU loses its connectors (and their
   * controllers) on clusters not chosen, and takes copies of the connectors that the deleted ECUs
   * have on clusters chosen for their own files; the triggerings then use the copied ports.
   */
  @Test
  public void chosenClustersMoveConnectorsToTheEcu()
  {
    assertFalse(chosen[0].has("/Com/Ecu1/Ecu1Can2") || chosen[0].has("/Com/Ecu1/Can2Ctrl"));
    assertTrue(chosen[0].has("/Com/Ecu1/Ecu2Can1/FpA") && chosen[0].has("/Com/Ecu1/Ecu3Lin/FpL"));
    assertFalse(chosen[0].has("/Com/Ecu1/Ecu2Can3"));
    assertEquals(Arrays.asList("/Com/Ecu1/Ecu3Lin/FpL"), chosen[1].all("/Lin/Lin1/LinCh/FT_L", "FRAME-PORTS-REF"));
  }

  /** FixBrokenReferencesProcessor: a reference to an element that was taken out of the model is dropped. */
  @Test
  public void referenceToRemovedConnectorIsDropped()
  {
    assertEquals(Arrays.asList("/Com/Ecu1/Ecu3Lin"), chosen[1].all("/Lin/Lin1/LinCh/NodeMaster", "CONNECTORS-REF"));
  }

  /** GatewayProcessor */
  @Test
  public void gatewayOfAnotherEcuIsDeleted()
  {
    assertFalse(ecu1[0].has("/Com/Gw2"));
    assertEquals(Arrays.asList("/Lin/PduL/SpeedInPduL"), ecu1[0].all("/Com/Gw1", "TARGET-SIGNAL-REF"));
  }

  /** EcuMappingProcessor, EcuResourceEstimationProcessor, MappingConstraintProcessor, SignalPathConstraintProcessor */
  @Test
  public void systemMappingKeepsTheEntriesOfTheEcuAndNoConstraints()
  {
    assertTrue(ecu1[0].has("/Sys/Sys1/Map/EcuMap1"));
    assertFalse(ecu1[0].has("/Sys/Sys1/Map/EcuMap2"));
    assertEquals(1, ecu1[0].all("/Sys/Sys1/Map", "ECU-RESOURCE-ESTIMATION").size());
    assertEquals(Collections.emptyList(), ecu1[0].all("/Sys/Sys1/Map", "MAPPING-CONSTRAINT"));
    assertEquals(Collections.emptyList(), ecu1[0].all("/Sys/Sys1/Map", "SIGNAL-PATH-CONSTRAINT"));
  }

  /**
   * FibexElementRefProcessor: a system lists only the kept elements; when one system lists the ECU,
   * the others take its name and package.
   */
  @Test
  public void systemsListKeptElementsAndJoinTheEcusSystem()
  {
    assertEquals(Arrays.asList("/Com/Ecu1", "/Com/Can1", "/Com/Can2", "/Com/FrameA"), ecu1[0].all("/Sys/Sys1", "FIBEX-ELEMENTS-REF"));
    assertFalse(ecu1[1].has("/Lin/LinSys"));
    assertEquals(Arrays.asList("/Lin/Lin1", "/Lin/FrameL"), ecu1[1].all("/Sys/Sys1", "FIBEX-ELEMENTS-REF"));
  }
}
