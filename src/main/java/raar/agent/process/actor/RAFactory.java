package raar.agent.process.actor;

import raar.agent.RAAgent;
import raar.agent.process.RAAgentDependentProcess;
import raar.agent.process.RAWorldDependentProcess;
import raar.exception.RAException;
import raar.register.RADataType;
import raar.register.RAReal;
import raar.world.RAWorld;
import raar.world.RAWorldObject;

/** Creates/Destroys objects when it receives 1/-1 as input, respectively. */
public class RAFactory extends RAActor
													implements RAAgentDependentProcess, RAWorldDependentProcess {

  /** Simple counting number to append to names (to get unique names). */
  private static int _id = 1;

	/** The agent that owns this factory, or null if not assigned. */
	private RAAgent agent;

	/** The class of the objects this factory creates or destroys. */
	private String className;

////////////////////////////////////
// METHODS
////////////////////////////////////

  /**
	* Initializes the factory.
	* @param ownerAgent the agent that owns this factory actor, or null if not assigned
	* @param cls the class this factory will create or destroy objects of
	*/
  public RAFactory(RAAgent ownerAgent, String cls) {
    // "input" is the single key that run reads through get.
    super("input");
    setProcessName("create "+cls);
		agent = ownerAgent;
		className = cls;
  }

	/** Removes reference to any agent this actor might be assigned to. */
	public void removeReferenceToAgent() {
		agent = null;
	}

	/** Sets reference to the provided (non-null) agent. */
	public void setReferenceToAgent(RAAgent _agent) {
		agent = _agent;
	}

	/** Runs the sucker. */
	public void run() throws RAException {
    // Without an agent or a world, the input is ignored.
    if (agent==null) return;
    RAWorld _world = agent.getWorld();
    if (_world==null) return;
    // The cast holds because set only ever stores an RAReal, with null replaced by 0.0.
    RAReal _value = (RAReal) get( "input" );
    // The comparisons are exact: 1 creates, -1 removes one object of the class, and 0 does
    // nothing. The static _id is shared by all factories and grows with every create, so names run
    // className+"-1", "-2" and so on across factories.
    if (_value.dValue() == 1) {
      // create a class
      _world.tryAddObject(className, className+"-"+_id++, agent);
    }
    if (_value.dValue() == -1) {
      // delete the object
      _world.tryRemoveObject(className, agent);
    }
	}

	/** Checks whether the given value is -1, 0 or 1. */
  public boolean isInputValid(RADataType value) {
		// process NIL-values
    if (value == null)
      return true;

		// check data type
		if (!(value instanceof RAReal) )
			return false;

		// check range
		try {
			RAReal realReal = (RAReal) value;
			if (realReal.dValue() == -1 || realReal.dValue() == 0 || realReal.dValue() == 1)
				return true;
		} catch (RAException e) { }
		return false;
	}

	////// RAWORLDDEPENDENTPROCESS IMPLEMENTATION ///////////

	/**
	* Every non-static, non-luminous, fixed object can be used as a factory.
	*/
	public boolean isSuitable(RAWorldObject obj) {
		// Static objects and light sources are excluded, and the object must be fixed.
		return (!obj.isStatic() && !obj.isLight() && obj.isFixed());
	}

	/**
	* Decides whether the provided object is suitable and of this factory's class.
	*/
	public boolean isProcessable(RAWorldObject obj) {
		// The object must also belong to exactly this factory's class.
		return (isSuitable(obj) && obj.getClassName().equals(className));
	}

	/** Yes, always. */
	public boolean usesClasses() {
		return true;
	}


	/**
	* Returns the affected object, which is asked for by the chooser for display
	*/
	public String getProcessableName() {
		return className;
	}


	/**
	* Sets the associated (non-unique) object name, which is the name shown by
	* the chooser
	*/
	public void setProcessableName(String nm) {
		// Changing the class also renames the process and changes what later runs create and
		// remove.
		className = nm;
		setProcessName("create "+className);
	}


	/** Returns "Factory". */
  public String toString() {
		return "Factory";
  }

  /** Returns the description of this actor. */
  public String getDescription() {
    String help =	"A factory actor can create (input is 1) and destroy (input is -1) "+
									"objects.";
    return help;
  }

}
