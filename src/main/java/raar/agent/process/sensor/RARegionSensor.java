package raar.agent.process.sensor;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Vector;

import raar.agent.RAAgent;
import raar.exception.RAException;
import raar.register.RADataType;
import raar.vectorimagex.GVectorObject_Shape;
import raar.vectorimagex.RAGAgentTrace;
import raar.world.RAWorldObject;

import vectorimage.GVectorObject;
import vectorimage.calc.Calc;

/**
* Abstract class that, when subclassed, can be used for sensors that sense
* objects within a certain geometric area around the agent.
*/

public abstract class RARegionSensor extends RASensor
                                     implements Serializable {

////////////////////////////////////////////////////////////////////////////////
//// METHODS //////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

  /** Constructor. */
  public RARegionSensor(String name, RAAgent agent) {
    // Output starts null and is replaced at once by a call with the origin and no objects. This
    // runs before subclass fields are initialised, so giveSensorInformation must cope with an
    // empty array and unset fields.
    super(name, null, agent);
		// initialize output
    output = giveSensorInformation(0.0, 0.0, new RAWorldObject[]{});
    setOutput();
  }

  /**
	* Calculates the output of this process. Cannot be overridden!
	* Actually the sensor information is given by the abstract
	* method giveSensorInformation.
	*/
  public final void run() throws RAException {

    // obtain agent position
    Point2D.Double pt = getAgent().getPosition();
    double    px = pt.getX();
    double    py = pt.getY();

		// obtain the objects in the maximum range of this sensor
		Shape region = getRegion(px, py, getAgent().getRotation());
		// The region is computed once per run from the agent's position and rotation.
		Vector nearObjects = new Vector();
		Vector areaObjects = getAgent().getWorld().getObjects();
		for (int i=0; i<areaObjects.size(); i++) {

			RAWorldObject wObj = (RAWorldObject) areaObjects.get(i);
			// get GVectorObject that corresponds to this
			GVectorObject[] gObjs = getAgent().getWorld().getGVectorObjects(wObj);
			// A world object may have several graphic objects. It counts as near if any one of
			// them intersects the region.
			for (int j=0; j<gObjs.length; j++) {
				// Traces and plain shape objects are skipped, so they never make their owner count
				// as near.
				GVectorObject gObj = gObjs[j];
				// certain objects are not allowed
				boolean overrideIntersect =
					(gObj instanceof RAGAgentTrace ||
					 gObj instanceof GVectorObject_Shape);

				// see whether the object is in the sensor's region
				if (!overrideIntersect &&
						Calc.intersecting(gObj.getShape(), region)) {

					// The break stops after the first hit, so each world object is added at most
					// once.
					nearObjects.add(wObj); // only add them once
					break;
				}
			}
		}

		// call abstract method giveSensorInformation
		RAWorldObject[] objectsInRegion = new RAWorldObject[nearObjects.size()];
		for (int i=0; i<objectsInRegion.length; i++)
			objectsInRegion[i] = (RAWorldObject) nearObjects.get(i);
    // Only objects inside the region are passed, in the order the world lists them.
    output = giveSensorInformation(px, py, objectsInRegion);
    setOutput();
  }

	/**
	* Returns the sensor region.
	* @param px The agent's x position
	* @param py The agent's y position
	* @param rotation the agent's rotation
	*/
	public abstract Shape getRegion(double px, double py, double rotation);

	/**
	* Gives the sensor information (warning: might be null!). Doesn't know
	* anything about the RAWorld that surrounds this sensor, calls have to be
	* made through method arguments.
	* @param px The agent's x position
	* @param py The agent's y position
	* @param nearObjects the World Objects that are in the sensing region
	*/
	abstract RADataType giveSensorInformation(double px, double py,
																						RAWorldObject[] nearObjects);

}
