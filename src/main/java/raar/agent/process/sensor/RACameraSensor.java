/*
 * Builds a camera sensor whose output is a list holding one record of six named fields, all at
 * default values. The constructor creates the record type, wraps it in a list and publishes it.
 * Each later run calls giveSensorInformation, which hands back that same list, so the output never
 * reflects the world.
 */
package raar.agent.process.sensor;

import raar.agent.RAAgent;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.register.RAAllowedInType;
import raar.register.RADataType;
import raar.register.RAList;
import raar.register.RAReal;
import raar.register.RAString;
import raar.register.RAType;
import raar.world.RAWorldObject;

/**
* Camera sensor. NOT yet fully implemented.
*/

public class RACameraSensor extends RARegionSensor_Pie {

////////////////////////////////////
// METHODS
////////////////////////////////////

  public RACameraSensor() {
    this(null);
  }

  public RACameraSensor(RAAgent agent) {
    super("output", agent);
    setProcessName("CAMERA");

    try {
			// initialize type
			String[] typeDefNames = {"object-id", "chance-object-present",
															 "location-x", "location-y",
															 "angle", "velocity"};
			// Entry i gives the default value and kind for field i of typeDefNames, so both arrays
			// must keep the same order and length six.
			RAAllowedInType[] allowedInTypes = new RAAllowedInType[6];
			allowedInTypes[0] = new RAString("none");
      allowedInTypes[1] = new RAReal(0.0);
      allowedInTypes[2] = new RAReal(0.0);
      allowedInTypes[3] = new RAReal(0.0);
      allowedInTypes[4] = new RAReal(0.0);
      allowedInTypes[5] = new RAReal(0.0);
			RAType type =	new RAType(typeDefNames, allowedInTypes);

      // initialize list
      output =	new RAList( type );
			((RAList)output).add(type);

    } catch (RAException e) {
      RAErrorReporter.showErr("Bug", "There seems to be a bug in the "+toString()+". "+
																		 "You should never see this message actually. Maybe you're "+
																		 "using a really crappy build of the software?");
    }

    // The region-sensor constructor already ran giveSensorInformation and setOutput before the
    // list was built here, so publishing again is needed for the list to appear.
    setOutput();
  }

  /**
   * Ignores the position and the objects in the region and returns the list built in the
   * constructor.
   */
  public RADataType giveSensorInformation(double x, double y,
																	 RAWorldObject[] objs) {
    // implement me
    return output;
  }

	public String toString() {
		return "Camera sensor";
	}

	public String explain() {
		String help = "A sensor that models an object recognition device. "+
									"The output is a LIST of TYPEs, one item for each object recognized, "+
									"as follows:\n\n"+
									"TYPE(object-id:STRING, chance-object-present:REAL, "+
									"location-x:REAL, location-y:REAL, "+
									"angle:REAL, velocity:REAL)\n\n"+
									"Not functional in the simulator; returns 'none' or '0' for every field.";
		return help;
	}

}
