package raar.agent.process.actor;

import raar.exception.RAException;
import raar.register.RADataType;
import raar.register.RAReal;

/**
* This thing will hopefully be an angle actor
*/

public class RAAngleActor extends RAActor {

////////////////////////////////////
// METHODS
////////////////////////////////////

  /** Initializes actor. Do not forget to set the agent, world, etc pp. */
  public RAAngleActor() {
    // "angle" is the only key that set and get accept.
    super("angle");
    setProcessName("ANGLE");
  }

  /**
	* Checks whether the given value falls in the range -1 .. 1, including the bounds.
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
			// The negated comparisons also reject NaN, since every comparison with NaN is false.
			// Both bounds are inclusive: -1 and 1 pass, 1.01 fails.
			if (!(realReal.dValue() >= -1) || !(realReal.dValue() <= 1))
				return false;
		} catch (RAException e) {
			// A value that cannot produce a double counts as invalid.
			return false;
		}
		return true;
  }

  /** Describes the angle actor. */
  public String getDescription() {
    String help=
      "The angle actor is (obviously) the actor that enables you to control "+
      "the steering mechanism of the agent. It accepts values between -1 "+
      "and 1, for 180 degrees to the left and to the right, respectively.\n"+
      "Setting the actor to 0.5, for example, will result in a rotation of 90 "+
      "degrees to the right (in the next turn).";
    return help;
  }

}
