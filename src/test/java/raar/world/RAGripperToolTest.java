/*
 * Builds a world with one movable ball and an agent whose compiled process always writes 1 to the
 * gripper actor's grip input. It then runs the agent and the world together and checks that the
 * gripped ball keeps its offset and its relative angle while the agent turns.
 */
package raar.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Test;

import raar.agent.RAAgent;
import raar.agent.RAAgentFactory_RAAgent;
import raar.agent.process.RAProcess;
import raar.language.compiler.RACompiler;
import raar.world.factory.RAWorldReader;

public class RAGripperToolTest {

  @Test
  public void grippedObjectKeepsItsPlaceAndTurnsWithTheAgent() throws Exception {
    RAWorld world = new RAWorldReader("canvas size = (300, 300); endcanvas "
        + "class ball color = (255,0,0); shape = rectangle; movable; endclasses "
        + "instance ball position = (97, 107); size = (10, 10); rotation = 30; endinstances").getWorld();
    RAWorldObject ball = (RAWorldObject) world.getObjects().get(0);
    RAAgent agent = new RAAgentFactory_RAAgent().getNewAgent();
    RAProcess grip = RACompiler.compile("PROCESS Grip INPUT OUTPUT g:REAL; REGISTER BEHAVIOR g := 1; END");
    agent.addProcess(grip);
    agent.connect(grip, "g", agent.getActor("gripper"), "grip");
    world.addAgent(agent);
    agent.setPosition(new Point2D.Double(100, 100));
    agent.setRotation(90);
    agent.notifyAddedToWorld(world);

    // The first round grips the ball and the second carries it, so one round would not be enough.
    for (int i = 0; i < 2; i++) { // grip, then carry
      agent.runAgent();
      world.processAgent(agent);
    }
    assertTrue(world.isAgentGrippingSomething(agent));
    // 102 and 112 are the instance position (97, 107) plus half its size of 10, which puts the
    // ball 2 right and 12 down from the agent at (100, 100).
    assertEquals(102, ball.getPosition().getX(), 1e-6);
    assertEquals(112, ball.getPosition().getY(), 1e-6);
    assertEquals(30, ball.getRotation(), 1e-6);

    agent.setRotation(180);
    agent.runAgent();
    world.processAgent(agent);
    // Turning the agent from 90 to 180 turns the offset (2, 12) by 90 degrees into (-12, 2), which
    // gives (88, 102), and the ball's rotation becomes 30 + 90 = 120.
    assertEquals(88, ball.getPosition().getX(), 1e-6);
    assertEquals(102, ball.getPosition().getY(), 1e-6);
    assertEquals(120, ball.getRotation(), 1e-6);
  }
}
