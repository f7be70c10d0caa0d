package raar.agent.process.actor;

import java.util.Vector;

import raar.agent.process.RAProcess;
import raar.debug.RADebugger;
import raar.exception.RAException;
import raar.register.RADataType;
import raar.register.RAReal;

/**
* An abstract class that is the superclass of a set of RAProcess classes
* that actually influence the behaviour of the agent in the world by means
* of its actuators.
*/

public abstract class RAActor extends RAProcess {

////////////////////////////////////
// ATTRIBUTES
////////////////////////////////////
  /** The name of the actor this process represents. */
  private String              inputName;
  /** An RADataType containing the desired actor value. */
  private RAReal              inputValue;

////////////////////////////////////
// METHODS
////////////////////////////////////
  /**
	* Constructor.  Initialises the RAActor with name \c inputName and value, and calls \c setProcessName("ACTOR").
	*/
  public RAActor(String inputName) {
    // No registers are passed. The actor emulates a single input through inputName and inputValue
    // instead.
    super(null, null, null, null);
    this.inputName = inputName;
    // The two emulate vectors each hold one entry, index-aligned: the input name and its value
    // object. getInputNames and getInputObjects return these same vectors.
    emulateRegisterNames = new Vector();
    emulateRegisterNames.add(inputName);
    inputValue = new RAReal();
    emulateRegisterObjects = new Vector();
    emulateRegisterObjects.add(inputValue);
    setProcessName("ACTOR");
  }
  /**
	* Does nothing.
	*/
  public void setSourceCode(String code) {
  }

  private Vector emulateRegisterNames;
  private Vector emulateRegisterObjects;
  /**
	* Does nothing (actors are only meant to work with the two functions: <br>
	* run, that runs the actor for each update and<br>
	* set, which sets the actor value<br><br>
	* Throws a RAException.
	*/
  public void execute() throws RAException {
    // This always throws, because actors are driven only through run and set.
    throw new RAException("RAActor: method execute() not allowed; use the run() method");
  }

  /** Empty, should be implemented by subclass. */
  public void run() throws RAException {
  }

  /**
	* Prints the name, value and some other debugging stuff.
	*/
  public void dumpRegisters() {
    RADebugger.println("===================================");
       RADebugger.println(getProcessName());
       RADebugger.println("\tInputName="+ inputName + " value=" + inputValue);
       RADebugger.println("===================================");
  }

  /** Returns a description of this actor. */
  public abstract String getDescription();

  /**
	* Sets the value of the input
	*/
  public void set(String key, RADataType value) throws RAException {
    // Validity is checked before the key, so an invalid value is rejected even under an unknown
    // key.
    if (!isInputValid(value))
      throw new RAException("RAActor.set: value ["+ value.toString() +"] not allowed in "+ getProcessName() +".");
    if (key.equals(inputName)) {
			// A null value resets the input to RAReal 0.0, and any other non-RAReal is rejected.
			// As a result inputValue is never null and is always an RAReal.
			if (value == null || !(value instanceof RAReal)) {
				if (value != null)
					throw new RAException("RAActor.set: wrong datatype provided (must be an RAReal or null).");
				else
					inputValue = new RAReal(0.0);
			} else
				inputValue = (RAReal)value;
			// getInputObjects shows the new value too.
			emulateRegisterObjects.set(0, inputValue);
    } else
      throw new RAException("RAActor.set: key ["+ key +"] not found.");
  }


  /** Answers the question whether the input value is allowed for this actor. */
  public abstract boolean isInputValid(RADataType value);


  /** Answers the question whether the given datatype with given name is allowed to be set for this actor. */
  public boolean acceptsInput(RADataType type, String key) {
    // Only the single input name is accepted, and only for a type the current value can contain.
    if ( inputName.equals(key) && inputValue.canContain(type) )
			return true;
		else
			return false;
  }

  /**
	* Retrieves the value.
	* In this case, it always returns the value of the input it was set to
	*/
  public RADataType get(String key) throws RAException {

    if (key.equals(inputName))
      return inputValue;
    else
      throw new RAException("RAActor.get: key ["+ key +"] not found");
  }

  /**
	* Retrieves the datatype of the input.
	*/
  public RADataType getDataType(String name) throws RAException {
    // The name is not checked; every name yields the input value.
    return inputValue;
  }

  /** Returns the input names. */
  public Vector getInputNames() {
    return emulateRegisterNames;
  }
  /** Returns the associated objects of the input value. */
  public Vector getInputObjects() {
    return emulateRegisterObjects;
  }
  /** Returns null. */
  public Vector getOutputNames() {
    // Actors have no outputs, so both output getters return null.
    return null;
  }
  /** Returns null. */
  public Vector getOutputObjects() {
    return null;
  }

  /** Returns the value of the actor. */
  public RAReal getActorValue() {
		return inputValue;
  }

}
