package raar.agent;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Vector;

import raar.agent.process.RAConnectionTester;
import raar.agent.process.RAPair;
import raar.agent.process.RAProcess;
import raar.agent.process.RASpecialProcess;
import raar.agent.process.actor.RAActor;
import raar.agent.process.actor.RAAngleActor;
import raar.agent.process.actor.RAGripperActor;
import raar.agent.process.actor.RASpeedActor;
import raar.agent.process.actor.RATraceActor;
import raar.agent.process.sensor.RASensor;
import raar.exception.RAException;
import raar.graphics.RAGCache;
import raar.register.RADataType;
import raar.world.RAWorld;
import raar.world.RAWorldObjectMovable;

import vectorimage.GVectorObject;

/**
 *
 * Objects of this class represent agents in the simulated worlds. Each agent is
 * assembled of several connected simple processes and also contains the
 * properties for the GUI display of the agent.
 *
 * @see raar.agent.process.RAProcess
 * @see raar.agent.process.RASpecialProcess
 */

public class RAAgent extends RAWorldObjectMovable implements Serializable {

    /**
     * Passed as both of the first two arguments to the superclass constructor.
     */
    public static final String AGENT_CLASS_NAME = "agent";

    /**
     * Side length of the square agent body, built in the constructor as a SIZE by SIZE rectangle.
     */
    public static final int SIZE = 18;

    private RAWorld world;

    private Vector /*String*/inputNames = new Vector();
    private Vector /*String*/outputNames = new Vector();

    /**
     * Order matters: runAgent runs processes in list order, and addProcess inserts at the front.
     */
    private Vector /*RAProcess*/ processes = new Vector();
    /**
     * Each pair is one output-to-input link. RAConnectionTester allows at most one pair per input
     * port.
     */
    private Vector /*RAPair*/ connections = new Vector();
    /**
     * Shortcuts to actors that are also held in processes. A shortcut stays null if no actor of
     * that kind is present.
     */
    private RAActor speedActor;
    private RAActor angleActor;
    private RAActor traceActor;
    private RAActor gripper;

    private String name;
    private boolean editable = true; // true if everything is allowed (connect, delete, etc), false if things are forbidden (currently running)

    /**
     * Constructor. Builds an agent with no processes, only the default actors.
     */
    public RAAgent() {
        this( new Vector() );
    }

    /**
     * Constructor. Creates a standard size (18 pixels) agent body.
     * The processes supplied in the argument and the default actors are added
     * to the agent.
     * @param processes The list of processes to add to the new agent
     */
    public RAAgent(Vector processes) {
        this( processes, true );
    }

    /**
     * Constructor. Creates a standard size (18 pixels) agent body.
     * The processes supplied in the argument and (optionally) the default
     * actors are added to the agent.
     * @param processes The list of processes to add to the new agent
     * @param withDefaultActors If <code>true</code>, adds the default actors
     * set to the list of processes. If <code>false</code>, assumes the actors
     * are already present in the list of processes given.
     */
    public RAAgent(Vector processes, boolean withDefaultActors) {
        // The body is placed at the origin. The agent is positioned later through setPR when it is
        // added to a world.
        super(	RAAgent.AGENT_CLASS_NAME, RAAgent.AGENT_CLASS_NAME, SOBJ_AGENT, new Rectangle2D.Double( 0, 0, SIZE, SIZE ), 0, Color.black, true, true, true, false, 0.0 );
        // A null list is treated as empty. Otherwise the given Vector itself is kept, so changes
        // made through this agent also show in the caller's list.
        if( processes == null ) processes = new Vector();
        this.processes = processes;

        // Default actors are appended after the supplied processes.
        if( withDefaultActors ) {
            speedActor = new RASpeedActor();
            this.processes.add( speedActor );
            angleActor = new RAAngleActor();
            this.processes.add( angleActor );
            traceActor = new RATraceActor();
            this.processes.add( traceActor );
            gripper = new RAGripperActor();
            this.processes.add( gripper);
        } else {
            // Picks the actor shortcuts out of the supplied list. If a kind appears twice, the
            // last one wins.
            for(int i=0; i<this.processes.size(); i++) {
                RAProcess process = (RAProcess)this.processes.get(i);
                if( process instanceof RASpeedActor ) speedActor = (RASpeedActor)process;
                if( process instanceof RAAngleActor ) angleActor = (RAAngleActor)process;
                if( process instanceof RATraceActor ) traceActor = (RATraceActor)process;
                if( process instanceof RAGripperActor ) gripper = (RAGripperActor)process;
            }
        }

        this.editable = true;
    }

    private int hashCode = (int)( Integer.MAX_VALUE * Math.random() );

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * These are the only names getActor recognises.
     */
    public String[] getActorNames() {
        return new String[] {"speed", "angle", "trace", "gripper"};
    }

    /**
     * An unknown name gives null, and a null name throws NullPointerException.
     */
    public RAActor getActor(String actorName) {
             if( actorName.equals("speed") ) return speedActor;
        else if( actorName.equals("angle") ) return angleActor;
        else if( actorName.equals("trace") ) return traceActor;
        else if( actorName.equals("gripper") ) return gripper;
        else return null;
    }

    public Color getColor() {
        return RAGCache.cache.getAgentColor( this );
    }

    /**
     * Adds a process to the agent, but only if the agent is not currently
     * running.
     * @param process The process to add to the agent
     *
     */
    public void addProcess( RAProcess process ) throws RAException {
        // Silently ignored, with no exception, while the agent is running or when the process is
        // null.
        if( !editable ) return;
        if(process == null) return;
        // A sensor gets its agent before it is listed.
        registerSensor( process );
        // Inserting at the front makes the newest process run first in each pass of runAgent.
        processes.add( 0, process );
        // A new actor replaces the shortcut, but the previous actor of that kind stays in the
        // list.
        if( process instanceof RASpeedActor ) speedActor = (RAActor)process;
        else if( process instanceof RAAngleActor ) angleActor = (RAActor)process;
        else if( process instanceof RATraceActor ) traceActor = (RAActor)process;
        else if( process instanceof RAGripperActor ) gripper = (RAActor)process;
    }

    /**
     * Removes a process from the agent's process list, but only if the agent
     * is not currently running.
     * @param process The process to remove from the agent
     */
    public void removeProcess(RAProcess process) throws RAException {
        replaceProcess(process, null);
    }

    /**
     * Replaces a process in the agent's process list by another one, keeping
     * the connections the new process can take over, but only if the agent
     * is not currently running. A <code>null</code> replacement removes the
     * process; a <code>null</code> original adds the replacement.
     * @param process The process to replace
     * @param in The process to put in its place
     */
    public void replaceProcess(RAProcess process, RAProcess in) throws RAException {
        if(!editable) return;

        // A null original turns this into addProcess, which also ignores a null replacement.
        if( process == null ) {
            addProcess( in );
        } else if( in != null ) {
            registerSensor( in );
            // Rebuilds the connection list. Links the replacement can serve are moved to it, links
            // only the old process could serve are dropped, and all others are kept.
            Vector newConn = new Vector();
            for(int i = 0; i < connections.size(); i++) {
                RAPair pair = (RAPair)connections.get(i);
                // Both types are read before the pair is rewritten, so they describe the old
                // process's ports.
                RADataType indatatype = pair.in.getDataType( pair.inName );
                RADataType outdatatype = pair.out.getDataType( pair.outName );
                // The pair object itself is changed, so anything else holding it sees the new
                // process.
                if( ( pair.in == process ) && ( in.acceptsInput( indatatype, pair.inName ) ) ) {
                    pair.in = in;
                    newConn.add( pair );
                } else if( ( pair.out == process ) && ( in.suppliesOutput( outdatatype , pair.outName ) ) ) {
                    pair.out = in;
                    newConn.add( pair );
                } else if(
                    ( pair.in != process ) &&
                    ( pair.out != process )
                ) {
                    newConn.add( pair );
                }
            }
            // A new Vector replaces the field, so a list obtained earlier from getConnections no
            // longer follows the agent.
            connections = newConn;

            // If the original is not in the list, the replacement is still appended at the end.
            int index = processes.indexOf( process );
            if( index == -1) processes.add( in );
            else processes.set( index, in );

        } else {
            // Removal drops every connection touching the process, then the process itself. A
            // special process at either end loses the binding, as in disconnect.
            Vector newConn = new Vector();
            for(int i = 0; i < connections.size(); i++) {
                RAPair pair = (RAPair)connections.get(i);
                if(
                    ( pair.in != process ) &&
                    ( pair.out != process )
                ) {
                    newConn.add( pair );
                } else {
                    if( pair.in instanceof RASpecialProcess ) ( (RASpecialProcess)pair.in ).decreaseBinding();
                    if( pair.out instanceof RASpecialProcess ) ( (RASpecialProcess)pair.out ).decreaseBinding();
                }
            }
            connections = newConn;

            processes.remove( process );
        }

        // A replaced or removed actor is no longer a shortcut; a replacement of its kind takes its
        // place.
        if( process == speedActor ) speedActor = ( in instanceof RASpeedActor ) ? (RAActor)in : null;
        if( process == angleActor ) angleActor = ( in instanceof RAAngleActor ) ? (RAActor)in : null;
        if( process == traceActor ) traceActor = ( in instanceof RATraceActor ) ? (RAActor)in : null;
        if( process == gripper ) gripper = ( in instanceof RAGripperActor ) ? (RAActor)in : null;
    }

    private void registerSensor( RAProcess process ) {
        if( process instanceof RASensor ) {
            ( (RASensor)process ).setAgent( this );
        }
    }

    /**
     * Creates an output/input-port connection between two processes.
     * @param outProcess the process with the output register you wish to bind
     * temporarily to the input port.
     * @param outName the name of the specific output variable of outProcess
     * you wish to bind.
     * @param inProcess the process with the input register you wish to bind
     * temporarily to the output port.
     * @param inName the name of the specific input variable of inProcess you
     * wish to bind.
     */
    public void connect( RAProcess outProcess, String outName,
    						RAProcess inProcess, String inName) throws RAException {
        if(!editable) return;
        RAPair pair = new RAPair(outProcess, outName, inProcess, inName);

        // Pairs match by both processes and both port names, see RAPair.equals.
        boolean connectionExists = false;
        for(int i = 0; i < connections.size(); i++) {
            if(pair.equals( (RAPair)connections.get(i) ) )
                connectionExists = true;
        }

        // isAllowed throws on an invalid link before any binding count or list change, so a
        // rejected call leaves the agent unchanged.
        if(!connectionExists) {
            RAConnectionTester.isAllowed( this, outProcess, outName, inProcess, inName );
            handleSpecialProcess( outProcess, outName, inProcess, inName );
            connections.add(pair);
        } else {
        //otherwise we thought the user was attempting to connect an
        //already existing connection and there is no reason he
        //would do so -> so we assume he'll want to remove the connection
            disconnect(outProcess, outName, inProcess, inName);
        }
    }

    /**
     * A special process has one accepted type shared by all its ports, and its getDataType ignores
     * the name. A null result therefore means no type is bound yet, and the first connection fixes
     * it from the port on the other side. Each connection adds one binding.
     */
    private void handleSpecialProcess(
    RAProcess processA, String stringA, RAProcess processB, String stringB
    )
    throws RAException
    {
        if( processA instanceof RASpecialProcess ) {
            if( processA.getDataType("") == null ) {
                ( (RASpecialProcess)processA ).setAcceptedDataType( processB.getDataType( stringB ) );
            }
            ( (RASpecialProcess)processA ).increaseBinding();
        }
        if( processB instanceof RASpecialProcess ) {
            if( processB.getDataType("") == null ) {
                ( (RASpecialProcess)processB ).setAcceptedDataType( processA.getDataType( stringA ) );
            }
            ( (RASpecialProcess)processB ).increaseBinding();
        }
    }

    /**
     * Removes an existing communication line between two processes, so
     * information published by the first process will no longer reach the
     * second one.
     * @param outProcess the process with the output register of the connection.
     * @param outName the name of the specific output variable of outProcess.
     * @param inProcess the process with the input register of the connection.
     * @param inName the name of the specific input variable of inProcess.
     */
    public void disconnect(
        RAProcess outProcess,
        String outName,
        RAProcess inProcess,
        String inName
    ) {
        //first we create a pair we're going to search through the connections for
        RAPair pair = new RAPair(outProcess, outName, inProcess, inName);
        //whenever we find a pair containing the same elements...
        for(int i = 0; i < connections.size(); i++) {
            RAPair check = (RAPair)connections.get(i);
            if(pair.equals(check)) {
                //...we remove the pair and clear the input port
                try {
                    // Stepping i back keeps the element that slides into slot i from being
                    // skipped.
                    connections.remove(i);
                    i--;
                    // Clearing the input port stops the last sent value from lingering after the
                    // link is gone. A failure here is ignored.
                    inProcess.set(inName, null);
                } catch (RAException ex) { }
            }
        }

        if( inProcess instanceof RASpecialProcess ) ( (RASpecialProcess)inProcess ).decreaseBinding();
        if( outProcess instanceof RASpecialProcess ) ( (RASpecialProcess)outProcess ).decreaseBinding();
    }

    /**
     * Obtains the list of all connections between processes in this agent.
     * @return The vector of all the connections.
     * @see raar.agent.process.RAPair
     * @see raar.agent.process.RAProcess
     */
    public Vector getConnections() {
        // This is the live list, not a copy. RAConnectionTester reads it directly.
        return connections;
    }

    public void notifyAddedToWorld(RAWorld world) {
        this.world = world;
    }
    /**
     * Also positions the agent, through setPR, using the given point and value.
     */
    public void notifyAddedToWorld(RAWorld world, Point2D.Double point2D, double d) {
        this.world = world;
        setPR( point2D, d );
    }
    public RAWorld getWorld() {
        return world;
    }

    /**
     * Resets all processes of the agent and allows editing again.
     */
    public void reset() throws RAException{
        // Resets in list order. An exception from one process stops the loop and leaves editable
        // unchanged.
        Vector processes = getProcesses();
        for( int i=0; i<processes.size(); i++ ) {
            ( (RAProcess)processes.get(i) ).reset();
        }
        editable = true; // allow editing again
    }

    /**
     * Updates all processes in the agent, one by one. Connections whose
     * output comes from a special process are delayed: first the other
     * connections send their data, then the special processes run, then the
     * delayed connections send, and finally the normal processes run.
     * @see raar.agent.process.actor.RAActor
     * @see raar.agent.process.RASpecialProcess
     */
    public void runAgent() throws RAException {
        // create a vector for delayed output
        Vector delayed = new Vector();

        // send the data of connections whose output is not a special process
        for(int i = 0; i < connections.size(); i++) {
            // Links from normal processes send before any normal process runs, so their receivers
            // get outputs from the previous call. Links from special processes wait until the
            // special processes have run, so those results arrive in the same call.
            RAPair pair = (RAPair)connections.get(i);
            if( !pair.out.isSpecial() )
                pair.send();
            else
                delayed.add( connections.get(i) );
        }

        // run the special processes now
        for(int i = 0; i < processes.size(); i++) {
            RAProcess process = (RAProcess)processes.get(i);
            if( process.isSpecial() ) process.run();
        }

        // now send the data of the special processes to the processes
        for(int i = 0; i < delayed.size(); i++) {
            ( (RAPair)delayed.get(i) ).send();
        }

        // now really run the processes, all input registers are filled
        for(int i = 0; i < processes.size(); i++) {
            RAProcess process = (RAProcess)processes.get(i);
            if( !process.isSpecial() ) process.run();
        }

        // Reached only after a full pass. An exception in any step leaves editable as it was.
        editable = false; // stop editing
    }

    /**
     * Obtains the list of processes from the agent.
     * @return The vector of processes.
     */
    public Vector getProcesses() {
        return processes;
    }

    /**
     * Returns the first process with exactly this name, or null if none matches.
     */
    public RAProcess getProcess(String name) {
        for(int i=0;i<processes.size();i++) {
            if (((RAProcess)processes.get(i)).getProcessName().equals(name))
                return (RAProcess)processes.get(i);
        }
        return null;
    }

    /**
     * Dumps all the register output information of all processes.
     */
    public void dump() {
        for( int i=0; i<processes.size(); i++ ) {
            ( (RAProcess)processes.get(i) ).dumpRegisters();
        }
    }
                /**
                 *the vectors that we show in the GUI need to be filtered
                 *so we use the methods below to get out the proper data
                 */
    public Vector getNormalProcesses() {
        Vector normal = new Vector();
        for( int i=0; i<processes.size(); i++ ) {
            RAProcess process = (RAProcess)processes.get(i);
            // Normal means not special, not a sensor and not an actor.
            if(
                !( process instanceof RASpecialProcess ) &&
                !( process instanceof RASensor ) &&
                !( process instanceof RAActor)
            ) {
                normal.add( process );
            }
        }
        return normal;
    }
    public Vector getOtherProcesses() {
        Vector normal = getNormalProcesses();
        Vector other = new Vector();
        for(int i=0;i<processes.size();i++) {
            Object obj = processes.get(i);
            // indexOf uses equals, which RAProcess does not override. The result is an identity
            // split, so every process lands in exactly one of the two lists.
            if (normal.indexOf(obj) == -1) {
                other.add(obj);
            }
        }
        return other;
    }

    public String toString() {
        return "RAAgent[name="+getName()+"]";
    }

    public boolean canBeEdited() {
        return true;
    }
    public boolean canBeSimulated() {
        return true;
    }
    public boolean canBeExternal() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public GVectorObject createGVectorObject() {
        return RAGCache.cache.getAgentShape( this );
    }

}
