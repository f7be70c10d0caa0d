package raar.agent.process.actor;

import raar.exception.RAException;
import raar.register.RADataType;
import raar.register.RAReal;

/**
* This thing will hopefully be a speed actor
*/

public class RASpeedActor extends RAActor {

////////////////////////////////////
// METHODS
////////////////////////////////////

  /** Initializes actor. Do not forget to set the agent, world, etc pp. */
  public RASpeedActor() {
    // "speed" is the only key that set and get accept.
    super("speed");
    setProcessName("SPEED");
  }

  /**
	* Checks whether the given value falls in the range 0 .. 1, including the bounds.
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
			// Bounds are inclusive: 0 and 1 pass, -0.1 fails. The negated form also rejects NaN,
			// since comparisons with NaN are false.
			if (!(realReal.dValue() >= 0) || !(realReal.dValue() <= 1))
				return false;
		} catch (RAException e) {
			return false;
		}
		return true;
  }

  /** Describes the speed actor. */
  public String getDescription() {
    String help=
      "The speed actor obviously controls the speed of the agent. The "+
      "speed can vary anywhere between 0 and 1, which stand for "+
      "standing still and warp 9, respectively.";
    return help;
  }

}
