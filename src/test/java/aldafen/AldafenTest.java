/*
 * Checks that an Aldafen robot given its readings through the khepera.readings property reports
 * 512 on sensor 8 as 0.5, then drives and disconnects.
 */
package aldafen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import raar.register.RAReal;

public class AldafenTest {

  @Test
  public void readsTheKheperaSensorsOverCom1() throws Exception {
    System.setProperty("khepera.readings", "0,0,0,0,0,0,0,512");
    Aldafen khepera = new Aldafen();
    khepera.connect();
    assertEquals(0.5, ((RAReal) khepera.getSensorValue("8")).dValue(), 1e-9);
    khepera.robotGo(0.5, 0);
    khepera.disconnect();
  }
}
