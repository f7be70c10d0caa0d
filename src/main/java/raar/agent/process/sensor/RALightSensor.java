package raar.agent.process.sensor;

import geom.Geometry;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Vector;

import raar.agent.RAAgent;
import raar.agent.process.RAWorldDependentProcess;
import raar.exception.RAException;
import raar.register.RAReal;
import raar.register.RAType;
import raar.world.RAWorldObject;

/**
* Senses the distance of a pointsource.
*/
public class RALightSensor extends RASensor implements RAWorldDependentProcess,
                                                        RASensorUserSelectable {
////////////////////////////////////////////////////////////////////////////////
//// ATTRIBUTES ///////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

  /** The default output type. */
  private static final String[] outputNames = {"distance", "angle"};
  /**
   * One default output is shared by every light sensor, with distance and angle at 0. If
   * construction throws, defaultOut stays null.
   */
  private static RAType defaultOut;
  static {
    try { defaultOut =
           new RAType(outputNames,
                      new RAReal[]{new RAReal(0.0),
                                   new RAReal(0.0)});
    } catch( RAException e ) {}
  }

  /** The color of the object (attribute of the object) */
  private Color       color;

  /** The object associated with this sensor. */
  private String      lightSource;

////////////////////////////////////////////////////////////////////////////////
//// METHODS //////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

  public RALightSensor() {
    this(null);
  }

  /** Constructor. */
  public RALightSensor(RAAgent agent) {
    super("output", defaultOut, agent);
    // Until a source is set, the process name reads "find nothing".
    setProcessName("find nothing");
  }

  /**
  * Sets the name of the light source this sensor responds to.
  */
  public void setLightSource(String objName) {
    lightSource = objName;
    setProcessName("find "+lightSource);
    // The color lookup needs an agent with a world. Without them the exception is swallowed and
    // color keeps its previous value, so getColor may fall back to the default.
    try {
			color = getAgent().getWorld().getObjectColor(lightSource);
		} catch (NullPointerException e) { }
  }

  /**
  * Returns the name of the light source this sensor responds to.
  */
  public String getLightSource() {
    return lightSource;
  }

	/**
	* Returns the color of the light source, or the default color if it is unknown.
	*/
	public Color getColor() {
		if (color==null) return super.getColor();
		else return color;
	}


  /**
	* Calculates sensor output.
	*/
  public void run() throws RAException {
    // Run needs an agent with a world.
    Vector objects = getAgent().getWorld().getObjects();
    RAWorldObject sensedObject = null;
		// find object
		for (int i = 0; i < objects.size(); i++) {
			RAWorldObject obj = (RAWorldObject) objects.get(i);
			// The first object with a matching name wins. With no source set, nothing matches.
			if (obj.getName().equals(lightSource)) {
        sensedObject = obj;
        break;
      }
		}

    // Output is NIL when the source is not present in the world.
    if (sensedObject == null)
      output = null;
    else {
      double distance, direction, angle;
      Point2D.Double objectPosition, agentPosition;

      // calculate the distance between the centers of the agent
      // and the light source

      objectPosition = sensedObject.getPosition();
      agentPosition = agent.getPosition();

      // Subtracting 9 gives the gap between the two circles rather than between centers. Centers
      // 20 apart give 11, and overlapping circles give a negative distance.
      distance = Geometry.distance(agentPosition.x, agentPosition.y,
                                   objectPosition.x, objectPosition.y)
                        - 9; // distance between two circles (=agent & light src)

      // direction relative to the agent's heading, in degrees
      direction = (Math.toDegrees(
                    Geometry.direction(agentPosition.x, agentPosition.y,
                                       objectPosition.x, objectPosition.y)
              ) - agent.getRotation()+360) % 360;

      // direction is the bearing relative to the heading, folded into 0..360. The 360 is added
      // before the modulus because Java's % keeps the sign of the left operand. Example: bearing
      // 30 and rotation 300 give 90, so angle is 0.5.
      angle = direction / 180;

      // Bearings above 180 become negative, so left is negative: direction 270 gives -0.5, while
      // 180 stays at 1.
      if (direction > 180) angle = (direction-360)/180;

      RAReal[] typevalues = new RAReal[]{new RAReal(distance), new RAReal(angle)};

      // Values follow the order of outputNames: distance, then angle.
      output = new RAType(outputNames, typevalues);
    }
    setOutput();
  }

  /** Returns "Light sensor" as a String. */
  public String toString() {
    return "Light sensor";
  }

  /**
  * Returns help text.
  */
  public String explain() {
    String help = "A sensor which is able to determine the agent's current distance "+
     "from and angle towards a certain light source. This enables agents to follow "+
     "the gradient originating at this light source, for example. "+
     "\n\nThe sensor returns a type with distance (in pixels) and angle (relative "+
     "to the agent's heading, from -1 to +1 for full left and full right) in it, "+
     "or NIL if the light source was not found.";
     return help;
  }

	////// RAWORLDDEPENDENTPROCESS IMPLEMENTATION ///////////

	/** Every light source is suitable. */
	public boolean isSuitable(RAWorldObject obj) {
		return obj.isLight();
	}

	/**
	* Decides whether the provided object is the light source this sensor responds to.
	*/
	public boolean isProcessable(RAWorldObject obj) {
		// Requires both a light source and the exact configured name.
		return (obj.isLight() && obj.getName().equals(lightSource));
	}

	/** Always returns false. */
	public boolean usesClasses() {
		// A light sensor is bound to one named object, not to a class.
		return false;
	}


	/**
	* Returns the affected object, which is asked for by the chooser for display
	*/
	public String getProcessableName() {
		return getLightSource();
	}


	/**
	* Sets the associated object name, which is the name shown by
	* the chooser
	*/
	public void setProcessableName(String nm) {
		setLightSource(nm);
	}

}
