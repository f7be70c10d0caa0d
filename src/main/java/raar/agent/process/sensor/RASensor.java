package raar.agent.process.sensor;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

import raar.agent.RAAgent;
import raar.agent.process.RAAgentDependentProcess;
import raar.agent.process.RAProcess;
import raar.debug.RADebugger;
import raar.exception.RAException;
import raar.register.RADataType;

/**
 * This is an abstract superclass of all the sensors. Sensors have no
 * input and some output. The output is a value that depends on properties
 * of the external world, such as the presence of other agents or some
 * topographical aspects of the world. Sensors cannot be changed and are
 * never executed when you step through an RA program.
 */

public abstract class RASensor extends RAProcess
    implements Serializable, RAAgentDependentProcess {

    public String outputName;
    public RADataType output;
    private Vector
        emulateRegisterNames, emulateRegisterObjects;
    /**
     * This field is transient, so it is null after deserialization until setReferenceToAgent or
     * setAgent is called.
     */
    protected transient RAAgent agent;

    // constructor
    public RASensor(String outName, RADataType outValue, RAAgent a) {
        // A sensor has no source code or inputs, so the superclass gets only nulls.
        super(null, null, null, null);
        outputName = outName;
        output = outValue;
        agent = a;
        // This must run after outputName and output are assigned, because it copies both into the
        // emulated register lists.
        setOutput();
    }

    // We do not allow to set the source code for a sensor!
    public void setSourceCode(String s) throws RAException {
        throw new RAException("IMPLEMENTATIONAL ERROR!\n\nRASensor: " +
                "method setSourceCode() not allowed.");
    }

    /**
      * We do not allow this method to be called for sensors; the sensor
      * value is updated by the run method.
    **/
    public void execute() throws RAException {
        throw new RAException("IMPLEMENTATIONAL ERROR!\n\nRASensor: " +
                "method execute() not allowed.");
    }

    /**
     * All subclasses have to implement their own run method. The sensor
     * value is updated whenever this run method is called. It updates the
     * output register.
    **/
    public abstract void run() throws RAException;

    public void dumpRegisters() {
        RADebugger.println("===================================");
        RADebugger.println(getProcessName());
        RADebugger.println("\tOutputname=" + outputName + " value=" + output);
        RADebugger.println("===================================");
    }

    /**
     * setting a sensor is not allowed!
    */
    public void set(String key, RADataType dt) throws RAException {
        throw new RAException("IMPLEMENTATIONAL ERROR!\n\nIt " +
                "is not allowed to set the values of a sensor, " +
                "you think this is strange?");
    }

    /**
     * Only outputName is a valid key. A null key throws NullPointerException.
     */
    public RADataType get(String key) throws RAException {
        // only one key available, the output name
        if (key.equals(outputName)) {
            return output;
        } else {
            throw new RAException("IMPLEMENTATIONAL ERROR!\n\nRASensor.get:" +
                    " key [" + key + "] not found!");
        }
    }

    // Always returns the current output register's datatype.
    public RADataType getDataType(String key) throws RAException {
        // The key is ignored.
        return output;
    }

    /**
     * These one-element lists are built by setOutput. If outputName or output is reassigned,
     * setOutput must run again to keep them matching.
     */
    public Vector getOutputNames() { return emulateRegisterNames; }

    public Vector getOutputObjects() { return emulateRegisterObjects; }

    /**
     * A sensor has no inputs, so this returns null rather than an empty list; callers must check
     * for it.
     */
    public Vector getInputNames() { return null; }

    public Vector getInputObjects() { return null; }

    public RADataType getSensorValue() { return output; }

    public boolean isSpecial() { return true; }

    // Internal method to set the emulated Register objects from the
    // current output name and output register.
    protected void setOutput() {
        emulateRegisterNames = new Vector();
        emulateRegisterNames.add(outputName);
        emulateRegisterObjects = new Vector();
        emulateRegisterObjects.add(output);
    }

    public void setAgent(RAAgent a) { agent = a; }

    public RAAgent getAgent() { return agent; }

    // the corresponding sensor program does not accept input.
    public boolean acceptsInput(RADataType tp, String name) { return false; }

    // The sensor supplies an output, unless the output does not match
    // with the right datatype or the name.
    public boolean suppliesOutput(RADataType type, String s) {
        // A null type or name throws NullPointerException instead of returning false.
        return ((type.canContain(output)) && (s.equals(outputName)));
    }

    // short description of this sensor
    public abstract String toString();

    // explain the sensor in a little more detail.
    public abstract String explain();

    // the color used for the icon
    public Color getColor() { return new Color(180,235,180); }

    /**
     * Clearing this makes giveSensorInformation-style lookups see no agent.
     */
    public void removeReferenceToAgent() { agent = null; }

    public void setReferenceToAgent(RAAgent a) { agent = a;}

}
