/*
 * Tests RAEngine_External and RAExternalAgent against FakeRobot, a server thread on a free local
 * port that plays the robot's end of the object-stream protocol. Two cases start an engine and
 * pause or rewind it, ten times over, and need the last drive command each time to be a stop. Two
 * more need the agent to throw RAException when the server closes after the connect or answers the
 * connect with an ERROR.
 */
package raar.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import raar.agent.process.RAProcess;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.external.RAExternalAgent;
import raar.external.RAExternalAgentProtocol;
import raar.external.RAExternalSensor;
import raar.gui.RAGExternalFrame;
import raar.language.compiler.RACompiler;

public class RAEngine_ExternalTest {

  /** A robot on a free local port; once started, it answers its first client through answer. */
  abstract static class FakeRobot extends Thread {
    /**
     * Port 0 lets the system pick a free port; clients read it back through getLocalPort.
     */
    final ServerSocket server = new ServerSocket(0);

    /**
     * Declared only so that the IOException of the field's ServerSocket can leave the constructor.
     */
    FakeRobot() throws IOException { }

    public void run() {
      try {
        Socket s = server.accept();
        ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
        // The header is flushed before the input stream is made, since that constructor blocks
        // until the client's header arrives; if both ends waited first, neither would go on.
        out.flush();
        // Only the first client is served; any exception from answer ends the thread quietly.
        answer(s, new ObjectInputStream(s.getInputStream()), out);
      } catch (Exception e) { }
    }

    abstract void answer(Socket s, ObjectInputStream in, ObjectOutputStream out) throws Exception;
  }

  @Test(timeout = 30000)
  public void pauseSendsTheStopCommandLast() throws Exception {
    stopTenRuns(false);
  }

  @Test(timeout = 30000)
  public void rewindSendsTheStopCommandLast() throws Exception {
    stopTenRuns(true);
  }

  @Test(timeout = 30000)
  public void aServerThatClosesIsReported() throws Exception {
    // A robot that answers the connect and then closes the connection.
    FakeRobot robot = new FakeRobot() {
      void answer(Socket s, ObjectInputStream in, ObjectOutputStream out) throws Exception {
        in.readObject();
        out.writeObject(RAExternalAgentProtocol.OK);
        out.flush();
        // Closing right after OK leaves the agent connected to a dead socket for its next round.
        s.close();
      }
    };
    robot.start();
    RAExternalAgent agent = new RAExternalAgent(new RAExternalSensor[0]);
    agent.connect("localhost", robot.server.getLocalPort());
    // Lets the close reach the client before the round starts.
    Thread.sleep(300);
    try {
      agent.runAgent(false);
      fail("the lost connection went unnoticed");
    } catch (RAException e) { }
    robot.server.close();
  }

  @Test(timeout = 30000)
  public void aServerErrorFailsTheWaitingConnect() throws Exception {
    // A robot that cannot connect: it answers with an error, and notes when the client closes.
    final Vector commands = new Vector();
    FakeRobot robot = new FakeRobot() {
      void answer(Socket s, ObjectInputStream in, ObjectOutputStream out) throws Exception {
        commands.add(in.readObject());
        // The connect is answered with an ERROR wrapping an RAException instead of OK.
        out.writeObject(new RAExternalAgentProtocol.ERROR(new RAException("No robot on this port.")));
        out.flush();
        try {
          // Blocks until the client sends more or closes; a failed read is logged as "closed".
          in.readObject();
        } catch (Exception e) {
          commands.add("closed");
        }
      }
    };
    robot.start();
    // Keeps the expected failure from being reported; finally turns reporting back on whatever
    // happens.
    RAErrorReporter.report = false;
    try {
      new RAExternalAgent(new RAExternalSensor[0]).connect("localhost", robot.server.getLocalPort());
      fail("connected to a robot that reported an error");
    } catch (RAException e) {
    } finally {
      RAErrorReporter.report = true;
    }
    // Polls for up to 5 seconds until the robot has logged both the command and the close.
    for (int i = 0; i < 50 && commands.size() < 2; i++) Thread.sleep(100);
    assertEquals("closed", commands.lastElement());
    robot.server.close();
  }

  private void stopTenRuns(boolean rewind) throws Exception {
    // A robot that answers each command a little later, so that the stop often meets a round in
    // flight; it keeps the drive commands it is sent.
    final Vector commands = new Vector();
    FakeRobot robot = new FakeRobot() {
      void answer(Socket s, ObjectInputStream in, ObjectOutputStream out) throws Exception {
        while (true) {
          // Each command is answered after 3 ms, an empty Hashtable for GET_SENSORS and OK for all
          // others; only drive commands are kept.
          String m = (String) in.readObject();
          if (m.startsWith(RAExternalAgentProtocol.AGENT_GO)) commands.add(m);
          Thread.sleep(3);
          out.writeObject(m.equals(RAExternalAgentProtocol.GET_SENSORS) ? new Hashtable() : (Object) RAExternalAgentProtocol.OK);
          out.flush();
        }
      }
    };
    robot.start();

    final RAExternalAgent agent = new RAExternalAgent(new RAExternalSensor[0]);
    RAProcess go = RACompiler.compile("PROCESS Go INPUT OUTPUT speed:REAL; REGISTER BEHAVIOR speed := 0.5; END");
    agent.addProcess(go);
    // Binds the process output to the agent's speed actor, so a running round sends speed 0.5.
    agent.connect(go, "speed", agent.getActor("speed"), "speed");
    agent.connect("localhost", robot.server.getLocalPort());

    // The External agents frame with this one agent in its list.
    final Vector failures = new Vector();
    // The frame's run and pause act on this one agent and collect any RAException instead of
    // showing it.
    RAGExternalFrame owner = new RAGExternalFrame() {
      public boolean runAgents() {
        try { agent.runAgent(false); } catch (RAException e) { failures.add(e); return false; }
        return true;
      }
      public void pauseAgents() {
        try { agent.pauseAgent(); } catch (RAException e) { failures.add(e); }
      }
      public void notifyExternalFinished(long rounds) { }
    };
    // A new engine each time, run for about 150 ms and then stopped; 50 ms later the last drive
    // command sent must be the zero one.
    for (int i = 0; i < 10; i++) {
      RAEngine_External engine = new RAEngine_External();
      engine.setOwner(owner);
      engine.start();
      Thread.sleep(150);
      if (rewind) engine.rewind(); else engine.pause();
      Thread.sleep(50);
      assertEquals(RAExternalAgentProtocol.AGENT_GO + "0,0]", commands.lastElement());
    }
    assertTrue(failures.toString(), failures.isEmpty());
    // Proves at least one round did drive at 0.5 before a stop.
    assertTrue(commands.contains(RAExternalAgentProtocol.AGENT_GO + "0.5,0.0]"));
    robot.server.close();
  }
}
