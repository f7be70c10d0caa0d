package raar.agent.process.actor;

import raar.exception.RAException;
import raar.register.RADataType;
import raar.register.RAReal;

/**
* This thing will hopefully grip/release objects
*/

public class RAGripperActor extends RAActor {

////////////////////////////////////
// METHODS
////////////////////////////////////

  /** Initializes actor. Do not forget to set the agent, world, etc pp. */
  public RAGripperActor() {
    // "grip" is the only key that set and get accept.
    super("grip");
    setProcessName("GRIPPER");
  }

  /** Describes the gripper actor. */
  public String getDescription() {
    return "Using its gripper actor, the agent can pick up movable objects. "+
					 "Accepted values are NIL (do not send any data) or 0 for turning the gripper "+
					 "OFF, and 1 for turning the gripper on.";
  }

	/**
	* Checks whether the given value is either 0 or 1.
	*/
  public boolean isInputValid(RADataType value) {
		// process NIL-values
    if (value == null)
      return true;

		// check data type
		if (!(value instanceof RAReal) )
			return false;
		RAReal realReal = (RAReal) value;

		// check range
		try {
			// Only exactly 0 or 1 pass. 0.5 is rejected, and NaN fails both equality checks.
			if (!(realReal.dValue() == 0) && !(realReal.dValue() == 1))
				return false;
		} catch (RAException e) {
			// A value that cannot produce a double counts as invalid.
			return false;
		}
		return true;
  }

}
