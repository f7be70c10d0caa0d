/*
 * Runs one SBMServer serving amigo.AmigoDummy from a background thread and drives it as clients do
 * on local port 2500. The cases run in name order: a runs one round of an Amigo external agent and
 * needs a value for each of its nine sensors, b drops bare sockets and then needs a real agent to
 * connect, and c sends the shutdown command and then needs connections to be refused.
 */
package raar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import amigo.RAAgentFactory_Amigo;
import raar.exception.RAException;
import raar.external.RAExternalAgent;
import raar.external.RAExternalAgentProtocol;
import raar.external.RAExternalSensor;

/** One server for the whole class, as SBMServer.main starts it; the shutdown case comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SBMServerTest {

  @BeforeClass
  public static void start() {
    // The server runs on its own thread so that start returns; the cases wait for it by retrying
    // their connects.
    new Thread() {
      public void run() {
        SBMServer.main(new String[] {"amigo.AmigoDummy"});
      }
    }.start();
  }

  static RAExternalAgent connectedAgent() throws Exception {
    RAExternalAgent agent = (RAExternalAgent) new RAAgentFactory_Amigo().getNewAgent();
    // Retries every 200 ms while connect throws RAException; the failure at tries 51 is rethrown,
    // after 52 attempts and about 10 seconds.
    for (int tries = 0; !agent.isConnected(); tries++) {
      try {
        agent.connect("localhost", 2500);
      } catch (RAException e) {
        if (tries > 50) throw e;
        Thread.sleep(200);
      }
    }
    return agent;
  }

  /**
   * The same retry for a bare socket, on ConnectException only; any other error fails at once.
   */
  static Socket socket() throws Exception {
    for (int tries = 0; ; tries++) {
      try {
        return new Socket("localhost", 2500);
      } catch (ConnectException e) {
        if (tries > 50) throw e;
        Thread.sleep(200);
      }
    }
  }

  @Test
  public void a_servesAmigoDummyToAnExternalAgent() throws Exception {
    RAExternalAgent agent = connectedAgent();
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
    // Nine external sensors are expected on the Amigo agent, each with a value after one round.
    assertTrue(sensors == 9);

    agent.disconnect();
    assertFalse(agent.isConnected());
  }

  @Test(timeout = 30000)
  public void b_clientsThatDropBeforeTheirStreamsLeaveTheServerServing() throws Exception {
    for (int i = 0; i < 2; i++) {
      // Each socket closes before either side writes a stream header; the pause gives the server
      // time to see the drop before the next one.
      socket().close();
      Thread.sleep(300);
    }
    RAExternalAgent agent = connectedAgent();
    agent.disconnect();
  }

  @Test(timeout = 30000)
  public void c_shutdownCommandStopsTheServer() throws Exception {
    Socket s = socket();
    ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
    // The constructor reads the server's stream header, so the command is written only once the
    // server has set up its streams.
    new ObjectInputStream(s.getInputStream());
    out.writeObject(RAExternalAgentProtocol.SHUTDOWN_SERVER);
    out.flush();
    // Gives the server time to act on the command before the socket closes, and again before the
    // probe.
    Thread.sleep(300);
    s.close();
    Thread.sleep(300);
    try {
      // A ConnectException here is the pass: nothing takes clients on 2500 any more.
      new Socket("localhost", 2500).close();
      fail("the server still takes clients");
    } catch (ConnectException e) { }
  }
}
