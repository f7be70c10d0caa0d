/*
 * Builds an agent with RAAgentFactory_Amigo and checks that it cannot be simulated and that every
 * external sensor whose child simulated sensor is a sonar has a section width of 40.
 */
package amigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

import raar.agent.RAAgent;
import raar.agent.process.sensor.RASonarSensor;
import raar.external.RAExternalSensor;

public class RAAgentFactory_AmigoTest {

  @Test
  public void buildsANonSimulatedAgentWithEqualSonars() throws Exception {
    RAAgent agent = new RAAgentFactory_Amigo().getNewAgent();
    assertFalse(agent.canBeSimulated());
    Vector processes = agent.getProcesses();
    for (int i = 0; i < processes.size(); i++) {
      // Other processes, and external sensors wrapping other kinds of sensor, are skipped.
      if (processes.get(i) instanceof RAExternalSensor) {
        RAExternalSensor s = (RAExternalSensor) processes.get(i);
        if (s.getChildSimSensor() instanceof RASonarSensor) {
          // Delta 0 demands exactly 40; the sensor ID in the message names the sonar that fails.
          assertEquals("sonar " + s.getSensorID(), 40, ((RASonarSensor) s.getChildSimSensor()).getSectionWidth(), 0);
        }
      }
    }
  }
}
