/*
 * Drives RAEngine_Simulator as the Simulator frame does and checks that an agent whose speed
 * process always outputs 0.5 moves in a world read from the new_map template.
 */
package raar.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import raar.agent.RAAgent;
import raar.agent.RAAgentFactory_RAAgent;
import raar.agent.process.RAProcess;
import raar.language.compiler.RACompiler;
import raar.world.RAWorld;
import raar.world.factory.RAWorldReader;

public class RAEngine_SimulatorTest {

  /** Runs the agent in the world for the given number of pulses, as the Simulator frame does. */
  static void simulate(RAWorld world, long pulses) throws Exception {
    // Counted down by the observer's notifyFinished, so simulate waits for the engine's end.
    final CountDownLatch finished = new CountDownLatch(1);
    RAEngine_Simulator engine = new RAEngine_Simulator(world, pulses, 0);
    engine.setOwner(new RAEngineObserver() {
      public void notifyCurrentRound(long n) { }
      public void notifyFinished() { finished.countDown(); }
    });
    engine.start();
    // Fails if the engine has not finished within 20 seconds.
    assertTrue(finished.await(20, TimeUnit.SECONDS));
  }

  @Test
  public void agentWithSpeedMovesOnNewMap() throws Exception {
    // The path is relative to the working folder the tests run in.
    RAWorld world = new RAWorldReader(new File("templates" + File.separator + "new_map.sbv")).getWorld();
    RAAgent agent = new RAAgentFactory_RAAgent().getNewAgent();
    RAProcess go = RACompiler.compile("PROCESS Go INPUT OUTPUT speed:REAL; REGISTER BEHAVIOR speed := 0.5; END");
    agent.addProcess(go);
    agent.connect(go, "speed", agent.getActor("speed"), "speed");
    world.addAgent(agent);
    agent.setPosition(new Point2D.Double(100, 100));
    // The position is set first and then handed back in notifyAddedToWorld, with heading 0.
    agent.notifyAddedToWorld(world, agent.getPosition(), 0);
    double x0 = agent.getPosition().getX();

    simulate(world, 10);

    // Ten pulses at speed 0.5 must move the agent more than 3 units along x while y stays within
    // 0.5 of 100, as heading 0 points along x.
    assertTrue("agent moved from " + x0 + " to " + agent.getPosition(), agent.getPosition().getX() > x0 + 3);
    assertEquals(100, agent.getPosition().getY(), 0.5);
  }
}
