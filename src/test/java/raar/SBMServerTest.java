package raar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import amigo.RAAgentFactory_Amigo;
import raar.exception.RAException;
import raar.external.RAExternalAgent;
import raar.external.RAExternalSensor;

public class SBMServerTest {

  @Test
  public void servesAmigoDummyToAnExternalAgent() throws Exception {
    new Thread() {
      public void run() {
        SBMServer.main(new String[] {"amigo.AmigoDummy"});
      }
    }.start();
    RAExternalAgent agent = (RAExternalAgent) new RAAgentFactory_Amigo().getNewAgent();
    for (int tries = 0; !agent.isConnected(); tries++) {
      try {
        agent.connect("localhost", 2500);
      } catch (RAException e) {
        if (tries > 50) throw e;
        Thread.sleep(200);
      }
    }

    agent.runAgent(false); // get_sensors, run, agent_go
    Vector processes = agent.getProcesses();
    int sensors = 0;
    for (int i = 0; i < processes.size(); i++) {
      if (processes.get(i) instanceof RAExternalSensor) {
        RAExternalSensor s = (RAExternalSensor) processes.get(i);
        assertNotNull("no value for sensor " + s.getSensorID(), s.getSensorValue());
        sensors++;
      }
    }
    assertTrue(sensors == 9);

    agent.disconnect();
    assertFalse(agent.isConnected());
  }
}
