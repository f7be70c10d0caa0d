package raar.agent.process.sensor;

import raar.agent.RAAgent;
import raar.exception.RAException;
import raar.register.RAReal;

/**
*	The gripSensor.
*/

public class RAGripSensor extends RASensor implements RASensorUserSelectable{


////////////////////////////////////
// METHODS
////////////////////////////////////

    /**
    * Constructor. Output is a 0 at start. Run gives a new output.
    */
    public RAGripSensor() {
      this(null);
    }

    /**
    *	Constructor
    */
    public RAGripSensor(RAAgent agent) {
      // The output key is "gripping", and output starts as a default RAReal.
      super("gripping", new RAReal(), agent);
      setProcessName("GRIP?");
    }

    /**
    * Calculates sensor output.
    */
    public void run() throws RAException {
				// Any exception, such as a missing agent or world, gives 0. This makes "not
				// gripping" and "no agent" look the same.
				try {
					if (getAgent().getWorld().isAgentGrippingSomething(getAgent()))
							output= new RAReal(1.0);
					else
							output= new RAReal(0.0);
				} catch (Exception e) { // null-pointer :(
					output= new RAReal(0.0);
				}
        // Publishes the freshly created output.
        setOutput();
    }

    /**
    *	Returns "Gripper sensor" as a String
    */
	public String toString() {
		String help= "Gripper sensor";
		return help;
	}

    /**
     * Returns help text
     */
     public String explain() {
  			String help= "This sensor tells you whether the agent's gripper is " +
  						"gripping something. \n\nIf the agent is gripping something, the output " +
  						"is 1, otherwise it is 0.";
  			return help;
     }
}
