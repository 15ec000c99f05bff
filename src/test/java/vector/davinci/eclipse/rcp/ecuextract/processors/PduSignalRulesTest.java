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
 * What the PDU, signal, transport protocol and end-to-end processors keep and delete, in the
 * extract for Ecu1. Can3 is used by Ecu2 alone.
 */
public class PduSignalRulesTest
{
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static Arxml sys1;
  private static Arxml sys2;

  @BeforeClass
  public static void extract() throws Exception
  {
    Arxml[] result = Arxml.extract(tmp.newFolder(), "Ecu1");
    sys1 = result[0];
    sys2 = result[1];
  }

  /** SignalProcessor: a group goes with its last kept signal. */
  @Test
  public void signalGroupWithoutKeptSignalIsDeleted()
  {
    assertFalse(sys1.has("/Com/SysDiagGroup"));
    assertEquals(Arrays.asList("/Com/SysLevel", "/Com/SysMode"), sys1.all("/Com/SysStatusGroup", "SYSTEM-SIGNALS-REF"));
    assertTrue(sys2.has("/Lin/SysCalcGroup"));
  }

  /** IpduGroupProcessor: groups keep the kept PDUs; a group that no kept ECU uses is deleted. */
  @Test
  public void pduGroupsOfTheEcuKeepTheKeptPdus()
  {
    assertEquals(Arrays.asList("/Com/PduA"), sys1.all("/Com/PduGroupCan", "I-PDUS-REF"));
    assertFalse(sys1.has("/Com/PduGroupDiag"));
    assertTrue(sys2.has("/Lin/PduGroupLin"));
  }

  /**
   * IPDUandTriggeringProcessor, NpduNMpduandMappingProcessor: an N-PDU stays while a kept frame
   * carries it; the NM-PDU of Ecu2's frame goes.
   */
  @Test
  public void pdusOfKeptFramesStay()
  {
    assertTrue(sys1.has("/Com/FrameTp/NPduTpInFrameTp") && sys1.has("/Com/NPduTp"));
    assertFalse(sys1.has("/Com/NmB"));
  }

  /** CanTPConnectionChannelProcessor, LinTpChannelProcessor */
  @Test
  public void transportChannelWithoutKeptNodeIsDeleted()
  {
    assertFalse(sys1.has("/Com/CanTp2"));
    assertEquals(Arrays.asList("/Com/Can1/Can1Ch/NodeEcu1"), sys1.all("/Com/CanTp1", "SOURCE-REF"));
    assertEquals(Arrays.asList("/Lin/Lin1/LinCh/NodeMaster"), sys2.all("/Lin/LinTp1", "SOURCE-REF"));
  }

  /** End2EndProtection*Processor: receivers in removed components go, then empty protections. */
  @Test
  public void endToEndProtectionKeepsWhatTheEcuSends()
  {
    assertEquals(Arrays.asList("/Swc/SwcA/PStatus"), sys1.all("/Com/E2ESet/E2EStatus", "PORT-PROTOTYPE-REF"));
    assertEquals(Arrays.asList("/Com/PduA"), sys1.all("/Com/E2ESet/E2EStatus", "I-SIGNAL-I-PDU-REF"));
    assertFalse(sys1.has("/Com/E2ESet/E2EDiag"));
  }
}
