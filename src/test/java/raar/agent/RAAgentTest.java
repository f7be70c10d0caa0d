/*
 * Checks three rules of an agent's process list, on agents from RAAgentFactory_RAAgent: a process
 * put in place of another belongs to the agent, an inhibitor's reset clears its output, and
 * removing a process undoes its connection and can also remove an actor.
 */
package raar.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import raar.agent.process.RAInhibitProcess;
import raar.agent.process.RAProcess;
import raar.agent.process.sensor.RACompass;
import raar.agent.process.sensor.RASonarSensor;
import raar.language.compiler.RACompiler;
import raar.register.RAReal;

public class RAAgentTest {

  @Test
  public void replacingSensorGetsTheAgent() throws Exception {
    RAAgent agent = new RAAgentFactory_RAAgent().getNewAgent();
    RACompass old = new RACompass();
    agent.addProcess(old);
    RASonarSensor sonar = new RASonarSensor();
    // The sonar was never added itself, so replaceProcess alone must give it the agent.
    agent.replaceProcess(old, sonar);
    assertSame(agent, sonar.getAgent());
  }

  @Test
  public void rewoundInhibitorForgetsItsOutput() throws Exception {
    RAInhibitProcess inhibitor = new RAInhibitProcess();
    inhibitor.setAcceptedDataType(new RAReal());
    inhibitor.set("inhibitee", new RAReal(5));
    inhibitor.run();
    assertEquals(5.0, ((RAReal) inhibitor.get("out")).dValue(), 0);
    // The run copied the inhibitee 5 to out; reset must bring out back to 0.
    inhibitor.reset();
    assertEquals(0.0, ((RAReal) inhibitor.get("out")).dValue(), 0);
  }

  @Test
  public void removedProcessTakesItsActorAndBindingAlong() throws Exception {
    RAAgent agent = new RAAgentFactory_RAAgent().getNewAgent();
    RAInhibitProcess inhibitor = new RAInhibitProcess();
    // A process whose only output x is set to 1 each run.
    RAProcess go = RACompiler.compile("PROCESS Go INPUT OUTPUT x:REAL; REGISTER BEHAVIOR x := 1; END");
    agent.addProcess(inhibitor);
    agent.addProcess(go);
    // Binding the output to the inhibitor gives the inhibitor its accepted data type; after
    // removing go that type must be null again.
    agent.connect(go, "x", inhibitor, "inhibitee");
    agent.removeProcess(go);
    assertNull(inhibitor.getAcceptedDataType());
    // The speed actor comes from the factory and must be removable like any other process.
    agent.removeProcess(agent.getActor("speed"));
    assertNull(agent.getActor("speed"));
  }
}
