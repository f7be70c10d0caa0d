package raar.agent.process.actor;

import raar.exception.RAException;
import raar.register.RADataType;
import raar.register.RAReal;

/**
* Controls whether the agent draws a trace or not.
*/

public class RATraceActor extends RAActor {

////////////////////////////////////
// METHODS
////////////////////////////////////

  /** Initializes actor. Do not forget to set the agent, world, etc pp. */
  public RATraceActor() {
    // "tracer" is the only key that set and get accept.
    super("tracer");
    setProcessName("TRACE");
  }

  /**
	* Checks whether the given value is equal to 0 or 1.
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

  /** Describes the tracer actor. */
  public String getDescription() {
    String help=
      "The tracer actor, when activated (i.e. receiving 1 as input) will "+
      "produce a trace behind the agent, which makes following the agent's "+
      "movement a lot easier. Valid input values are:\n"+
      "0 - do not produce trace\n"+
      "1 - produce trace";
    return help;
  }

}
