/*
 * Checks that saving a process map leaves its agent's sensor bound to that agent and loads back as
 * a RAGProcessMap, and that resizing the image keeps the map's height.
 */
package raar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

import raar.agent.RAAgent;
import raar.agent.RAAgentFactory_RAAgent;
import raar.agent.process.sensor.RASonarSensor;

public class RAGProcessMapTest {

  @Test
  public void savedAgentKeepsRunningWithItsSensor() throws Exception {
    RAAgent agent = new RAAgentFactory_RAAgent().getNewAgent();
    RASonarSensor sonar = new RASonarSensor();
    agent.addProcess(sonar);
    File file = File.createTempFile("agent", ".sba");
    file.deleteOnExit();

    // Saving must not leave the sonar pointing at some other agent.
    new RAGProcessMap(agent, 400, 300).save(file);

    assertSame(agent, sonar.getAgent());
    // The exact class must come back, not a subclass or another type.
    assertSame(RAGProcessMap.class, RAGProcessMap.load(file).getClass());
  }

  @Test
  public void widerPanelKeepsTheMapHeight() throws Exception {
    RAGProcessMap map = new RAGProcessMap(new RAAgentFactory_RAAgent().getNewAgent(), 400, 300);
    // The preferred width follows the new 500, while the height stays at the 300 from
    // construction, not 200.
    map.setImageSize(500, 200);
    assertEquals(500, map.getPreferredSize().width);
    assertEquals(300, map.getPreferredSize().height);
  }
}
