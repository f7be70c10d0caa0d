package raar.agent.process.sensor;

import raar.agent.RAAgent;
import raar.exception.RAException;
import raar.register.RAReal;

/**
*	The compass
*/

public class RACompass extends RASensor implements RASensorUserSelectable{

////////////////////////////////////
// METHODS
////////////////////////////////////

    /**
    * Constructor. Output is a 0 at start. Run gives a new output.
    */
    public RACompass() {
      this(null);
    }

    /**
    *	Constructor
    */
    public RACompass(RAAgent agent) {
      // Output starts as a default RAReal until the first run.
      super("output", new RAReal(), agent);
      setProcessName("COMPASS");
    }

    /**
    * Calculates sensor output.
    */
    public void run() throws RAException {
        // Requires the agent field to be set. The rotation is passed through without normalising,
        // and each run creates a new RAReal, which setOutput publishes.
        output= new RAReal(agent.getRotation());
        setOutput();
    }

    /** Returns "Compass sensor"*/
    public String toString() {
        String help= "Compass sensor";
        return help;
    }

    /**
     * Returns help text
     */
     public String explain() {
        String help= "The compass tells you which direction the agent is facing. \n\n" +
                    "The direction corresponding to 3 o'clock is 0 degrees and " +
                    "the degrees progress to 360 clockwise. That is, an agent facing " +
                    "north will have a compass reading of -90 degrees.";
        return help;
     }
}
