package vector.davinci.eclipse.rcp.ecuextract.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vector.davinci.eclipse.rcp.ecuextract.Arxml;

/**
 * What the software component and data mapping processors keep and delete, in the extract for
 * Ecu1: SwcA is mapped to Ecu1, SwcB to Ecu2 and SwcC to Ecu3.
 */
public class SwcRulesTest
{
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static Arxml sys1;

  @BeforeClass
  public static void extract() throws Exception
  {
    sys1 = Arxml.extract(tmp.newFolder(), "Ecu1")[0];
  }

  /** IncludedSwcs, ComponentPrototypeProcessor */
  @Test
  public void onlyPrototypesMappedToTheEcuStay()
  {
    assertTrue(sys1.has("/Swc/Top/SwcA_Proto"));
    assertFalse(sys1.has("/Swc/Top/SwcB_Proto") || sys1.has("/Swc/Top/SwcC_Proto"));
  }

  /** AssemblyConnectorPrototypeProcessor; DelegationConnectorPrototypeProcessor keeps the delegation of the kept SwcA. */
  @Test
  public void connectorsToRemovedPrototypesAreDeleted()
  {
    for (String connector : new String[] { "AsmSpeed", "AsmStatus", "AsmCalc", "AsmDiag" })
      assertFalse(connector, sys1.has("/Swc/Top/" + connector));
    assertTrue(sys1.has("/Swc/Top/DelStatus"));
  }

  /** ComponentTypeProcessor, InternalBehaviourProcessor, SwcImplementationProcessor */
  @Test
  public void unusedTypesWithBehaviourAndImplementationAreDeleted()
  {
    for (String gone : new String[] { "SwcB", "SwcC", "BhvB", "ImplB" })
      assertFalse(gone, sys1.has("/Swc/" + gone));
    for (String kept : new String[] { "Top", "SwcA", "BhvA", "ImplA" })
      assertTrue(kept, sys1.has("/Swc/" + kept));
  }

  /** ReferenceProcessorPhase1 (GenericReferenceProcessor): an interface no port uses any more is deleted. */
  @Test
  public void unusedPortInterfaceIsDeleted()
  {
    assertFalse(sys1.has("/Swc/SrDiag"));
    assertTrue(sys1.has("/Swc/SrSpeed") && sys1.has("/Swc/CsCalc"));
  }

  /** SwcToEcuMappingProcessor, SwcToImplMappingProcessor */
  @Test
  public void componentMappingsKeepTheEcusComponents()
  {
    assertTrue(sys1.has("/Sys/Sys1/Map/SwcsOnEcu1"));
    assertFalse(sys1.has("/Sys/Sys1/Map/SwcsOnEcu2") || sys1.has("/Sys/Sys1/Map/SwcsOnEcu3"));
    assertEquals(1, sys1.all("/Sys/Sys1/Map/Impls", "SW-COMP-TO-IMPL-MAPPING-COMPONENT").size());
    assertEquals(Arrays.asList("/Swc/Top/SwcA_Proto"), sys1.all("/Sys/Sys1/Map/Impls", "TARGET-COMPONENT-PROTOTYPE-REF"));
  }

  /**
   * SenderReceiverToSignalMappingProcessor: the mapping of the receiver SwcB moves along the assembly
   * connector to the sender SwcA; the mapping of SwcB's own Diag, whose signal is gone, is deleted.
   */
  @Test
  public void senderReceiverMappingFollowsTheConnector()
  {
    assertEquals(Arrays.asList("/Com/SysSpeed"), sys1.all("/Sys/Sys1/Map", "SIGNAL-REF"));
    assertTrue(sys1.all("/Sys/Sys1/Map", "PORT-PROTOTYPE-REF").contains("/Swc/SwcA/PSpeed"));
  }

  /** SenderReceiverToSignalGroupMappingProcessor: the group mapping moves the same way, with its type mapping. */
  @Test
  public void signalGroupMappingFollowsTheConnector()
  {
    assertEquals(Arrays.asList("/Com/SysStatusGroup"), sys1.all("/Sys/Sys1/Map", "SIGNAL-GROUP-REF"));
    assertTrue(sys1.all("/Sys/Sys1/Map", "PORT-PROTOTYPE-REF").contains("/Swc/SwcA/PStatus"));
    assertEquals(Arrays.asList("/Swc/Rec/Level", "/Swc/Rec/Mode"), sys1.all("/Sys/Sys1/Map", "RECORD-ELEMENT-REF"));
  }

  /** ClientServerToSignalGroupMappingProcessor: the mapping of the server SwcC moves to the client SwcA. */
  @Test
  public void clientServerMappingFollowsTheConnector()
  {
    assertEquals(Arrays.asList("/Lin/SysCalcGroup"), sys1.all("/Sys/Sys1/Map", "REQUEST-GROUP-REF"));
    assertTrue(sys1.all("/Sys/Sys1/Map", "PORT-PROTOTYPE-REF").contains("/Swc/SwcA/RCalc"));
    assertEquals(Arrays.asList("/Swc/CsCalc/Calc/In"), sys1.all("/Sys/Sys1/Map", "ARGUMENT-REF"));
  }
}
