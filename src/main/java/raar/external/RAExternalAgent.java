package raar.external;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

import raar.agent.RAAgent;
import raar.agent.process.RAProcess;
import raar.agent.process.sensor.RASensor;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.register.RADataType;

/**
 * An external agent represents an agent that runs outside the control of
 * the SB-MASE simulator, on some other hardware, such as a real robot. It
 * may have a number of external sensors that mirror those that are assumed
 * to exist within the simulated agents. These can function as though they
 * were real sensors in the simulator.
 *
 * NOTE: The sensor configuration of an external agent cannot be changed;
 * only sensors marked as RASensorAllowedInExternal may be added, removed
 * or replaced.
 */
public class RAExternalAgent extends RAAgent implements RAExternalAgentProtocol
{

    private Hashtable sensorValues;

    private boolean simMode;

    private String host;

    /**
     * Creates an external agent based on the given sensor configuration.
     */

    public RAExternalAgent(RAExternalSensor[] sensors) throws RAException
    {
        this(sensors, true);
    }

    /**
     * Creates an external agent based on the given sensor configuration.
     * Each sensor's simulator sensor is attached to this agent.
     */

    public RAExternalAgent(RAExternalSensor[] sensors, boolean isDefault) throws RAException
    {
        super(new Vector(), isDefault);

        me = this;

        if (sensors == null) return;

        for (int x = sensors.length - 1; x > -1; x--)
        {
            RAExternalSensor esens = sensors[x];
            super.addProcess(esens);
            esens.getChildSimSensor().setAgent(this);
        }
    }

    /**
     * Throws a descriptive exception if the process is a sensor that is not
     * allowed in an external agent; otherwise adds the process.
     */

    public void addProcess(RAProcess p) throws RAException
    {
        if (p instanceof RASensor && !(p instanceof RASensorAllowedInExternal))
            throw new RAException("You cannot change the sensor configuration of an external agent.");
        else super.addProcess(p);
    }

    /**
     * Throws a descriptive exception if the process is a sensor that is not
     * allowed in an external agent; otherwise removes the process.
     */

    public void removeProcess(RAProcess p) throws RAException
    {
        if (p instanceof RASensor && !(p instanceof RASensorAllowedInExternal))
            throw new RAException("You cannot change the sensor configuration of an external agent.");
        else super.removeProcess(p);
    }

    /**
     * Throws a descriptive exception if either the old or the new process is
     * a sensor that is not allowed in an external agent; otherwise replaces
     * the old process with the new one.
     */

    public void replaceProcess(RAProcess oldOne, RAProcess newOne) throws RAException
    {
        if ((oldOne instanceof RASensor && !(oldOne instanceof RASensorAllowedInExternal))
         || (newOne instanceof RASensor && !(newOne instanceof RASensorAllowedInExternal)))
            throw new RAException("You cannot change the sensor configuration of an external agent.");
        else super.replaceProcess(oldOne, newOne);
    }

    public void runAgent() throws RAException
    {
        runAgent(true);
    }
    
    /**
     * In simulated mode, this method runs the simulated agent. Otherwise,
     * it requests the current sensor values from the external agent, runs
     * the agent on them and sends the resulting speed and angle back to
     * the external agent.
     */

    public void runAgent(boolean simMode) throws RAException
    {
        if (panic)
        {
            panic = false;
            throw new RAException("Panic");
        }

        this.simMode = simMode;

        if (simMode) super.runAgent();
        else
        {
            try
            {
                if (inp == null) throw new RAException("No communication with external agent [" + getName() + "] yet, or connection to agent lost!");
                state = WAIT_GET_SENSORS;
                sendMessage(GET_SENSORS);
                super.runAgent();
                double angle = getActor("angle").getActorValue().dValue();
                double speed = getActor("speed").getActorValue().dValue();
                state = WAIT_AGENT_GO;
                sendMessage(AGENT_GO + speed + "," + angle + "]");
                state = INVALID;
            }
            catch (IOException e)
            {
                throw new RAException("Could not communicate with external agent.");
            }
        }
    }

    public void pauseAgent() throws RAException
    {
        if (simMode) return;
        try
        {
            if (inp == null) throw new RAException("No communication with external agent [" + getName() + "] yet, or connection to agent lost!");
            while (!answered);
            state = WAIT_AGENT_GO;
            sendMessage(AGENT_GO + "0,0]");
            state = INVALID;
        }
        catch (IOException e)
        {
            if (!e.getMessage().equals("Could not wait for reply!"))
                throw new RAException("Could not communicate with external agent.");
        }
    }

    private int port = -1;
    private Socket socket;
    private boolean connected = false,
                      panic = false;
    private RAExternalAgentClientThread inp;
    private RAExternalAgent me;
    private static int INTERVAL = 10000;
    private static String TIME_OUT = "Time-out. Increase time-out value if this happens without apparent reason.";
    private volatile boolean answered = false;

    private static final int INVALID = -1,
                             WAIT_CONNECT = 0,
                             WAIT_GET_SENSORS = 1,
                             WAIT_AGENT_GO = 2,
                             WAIT_DISCONNECT = 3,
                             WAIT_SOCKET = 4;

    private int state = INVALID;

    /**
     * Connects to an external agent on the given host and port.
     * Throws a descriptive exception informing which error occurred, if any.
     */

    public void connect(String host, int port) throws RAException
    {
        this.host = host;
        this.port = port;
        connectCancelled = false;
        try
        {
            socket = new Socket(this.host, this.port);
            inp = new RAExternalAgentClientThread(socket, me);
            inp.start();
            state = WAIT_CONNECT;
            sendMessage(CONNECT_AGENT);
        }
        catch (UnknownHostException e)
        {
            throw new RAException("Don't know about server [" + this.host + "]");
        }
        catch (IOException e)
        {
            if (!connectCancelled)
                throw new RAException("Couldn't get I/O for the connection to server [" + this.host + "]");
            else
                throw new RAException("Connect process aborted.");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RAException("Cannot connect.");
        }
    }

    private boolean connectCancelled = false;

    /**
     * Cancels a connect process, very abruptly.
     */

    public void cancelConnect()
    {
        connectCancelled = true;
        try {socket.close();} catch (Exception e) {}
        socket = null;
        System.gc();
    }

    /**
     * Disconnects this agent. This throws an ugly exception if it fails.
     */

    public void disconnect() throws RAException
    {
        try
        {
            state = WAIT_DISCONNECT;
            sendMessage(DISCONNECT_AGENT);
        }
        catch (Exception e)
        {
            connected = false;
            e.printStackTrace();
            if (e instanceof RAException) throw (RAException) e;
            else throw new RAException("Could not disconnect.");
        }
    }

    /**
     * Do not try to roll your own messages! This will cause an error in the
     * connection protocol that will be very hard to detect or head off!!!
     */

    public synchronized void sendMessage(String s) throws IOException
    {
        inp.sendMessage(s);
        waitForReply();
    }

    public synchronized void sendObject(Object s) throws IOException
    {
        inp.sendObject(s);
        waitForReply();
    }

    public synchronized void waitForReply() throws IOException
    {
        answered = false;
        try
        {
            wait();
            if (!answered) throw new IOException(TIME_OUT);
        }
        catch (InterruptedException e)
        {
            throw new IOException("Could not wait for reply!");
        }
    }

    public synchronized void messageReceived(Object o)
    {

        if (panic) return;

        answered = true;

        if (o instanceof PANIC)
        {
            panic = true;
            panic();
        }
        else if (o instanceof ERROR)
        {
            RAErrorReporter.showErr(((ERROR) o).s);
            // An error is no answer, so the waiting call fails. A disconnect's reply would have to
            // come in through the thread that runs this method, so the connection is closed
            // instead, and the server disconnects the robot as for a lost client.
            answered = false;
            try
            {
                inp.shutdown();
                connected = false;
            }
            catch (Exception e)
            {
                RAErrorReporter.showErr("Error", "Could not disconnect the external agent in response to the error just reported:\n\n" + ((ERROR) o).s + "\n\nThis might lead to an unstable program.");
            }
        }
        else switch (state)
            {
            case WAIT_CONNECT:
                connected = true;
                break;
            case WAIT_DISCONNECT:
                inp.shutdown();
                connected = false;
                break;
            case WAIT_GET_SENSORS:
                sensorValues = (Hashtable) o;
                break;
            }

        state = INVALID;
    }

    private void panic()
    {
        RAErrorReporter.showErr("", "A server sent a panic signal, which means it has been closed abruptly. SB-MASE will now try to stop all related processes on this side as well.\n\nPlease try to save your agents and then close SB-MASE to prevent a severe crash. We're sorry...");
        inp.shutdown();
        inp = null;
        connected = false;
        state = INVALID;
        panic = true;
    }

    /**
     * Do not call this method! This will lead to very weird and hard to
     * detect/remedy behavior!
     */

    public void shutdownSuccessful()
    {
        inp = null;
    }

    public boolean canBeSimulated()
    {
        return true;
    }

    public boolean canBeExternal()
    {
        return true;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    /**
     * Returns the value of the given sensor: in simulated mode it runs the
     * sensor's simulator sensor, otherwise it takes the value last received
     * from the external agent.
     */

    public synchronized RADataType getSensorValue(RAExternalSensor sensor) throws RAException
    {
        if (simMode)
        {
            sensor.getChildSimSensor().run();
            return sensor.getChildSimSensor().getSensorValue();
        }
        else
        {
            return (RADataType) sensorValues.get(sensor.getSensorID());
        }
    }
}
