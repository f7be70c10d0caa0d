package raar.agent.process.sensor;

import java.awt.Color;
import java.awt.geom.Point2D;

import raar.agent.RAAgent;
import raar.agent.process.RAWorldDependentProcess;
import raar.graphics.RAGCache;
import raar.register.RADataType;
import raar.register.RAReal;
import raar.world.RAWorld;
import raar.world.RAWorldObject;

/**
* RAAgentSensor that responds to objects within a certain area in front of the
* agent, indicating how far it is from the object (relative to the radius).
* The nearest object is used; there is no output dimension for the size.
*/
public class RAObjectSensor extends RARegionSensor_Pie
																		implements RAWorldDependentProcess,
																							 RASensorUserSelectable {
////////////////////////////////////////////////////////////////////////////////
//// ATTRIBUTES ///////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

  /** The name of the class of objects this sensor responds to. */
  private String className=null;

  /** The color of the object (attribute of the object) */
  private Color  color;

////////////////////////////////////////////////////////////////////////////////
//// METHODS //////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

  public RAObjectSensor() {
    this(null);
  }

  /** Constructor. */
  public RAObjectSensor(RAAgent agent) {
    super("output", agent);
    // The name reads "see nothing" until a class is set.
    setProcessName("see nothing");
  }

  /**
  * Sets the name of the class this sensor responds to.
  */
  public void setClassName(String cName) {
    className = cName;
    setProcessName("see "+className);
		// The "agent" class takes the default agent color rather than a world class color. Other
		// classes need an agent with a world. Any exception, including one from a null class name,
		// is swallowed, and color keeps its previous value.
		try {
			if (className.equals(RAAgent.AGENT_CLASS_NAME)) color = RAGCache.DEFAULT_AGENT_COLOR;
			else color = getAgent().getWorld().getClassColor(className);
		} catch (Exception e) { } // null-pointers :S
  }

  /**
  * Returns the name of the class this sensor responds to.
  */
  public String getClassName() {
    return className;
  }

	/**
	* Returns the color of the class, or the default color if it is unknown.
	*/
	public Color getColor() {
		if (color==null) return super.getColor();
		else return color;
	}

  /**
	* Calculates sensor output.
	*/
  RADataType giveSensorInformation(double front_x, double front_y,
																		RAWorldObject[] objects) {
		// -1 is the "nothing sensed" value. It also covers a missing agent or class and an empty
		// object list, as happens during the superclass constructor.
		if (getAgent() == null || className == null || objects==null ||
        objects.length==0)
			return new RAReal(-1.0);
			RAWorld world = getAgent().getWorld();
			double distance = Double.MAX_VALUE;
			double bestDistance = distance;
      double agentRotation = getAgent().getRotation();
			for (int i = 0; i < objects.length; i++) {
				// Reset for each object so that a non-matching object never reuses the previous
				// distance.
				distance = Double.MAX_VALUE;
				if (objects[i].getClassName().equals(className))
					distance = world.distance(new Point2D.Double(front_x, front_y),
                                    objects[i], getRegion(front_x, front_y, agentRotation));
				if(distance < bestDistance)
					bestDistance = distance;
			}
			// If MAX_VALUE is left unchanged, no object of the class was measured.
			if (bestDistance == Double.MAX_VALUE)
				return new RAReal(-1.0);
			else
				return new RAReal((getRadius()-bestDistance)/getRadius());
  }

	/**
	* Returns "Object sensor" as a String.
	*/
  public String toString() {
    String help = "Object sensor";
		return help;
  }

  /**
     * Returns help text
     */
  public String explain() {
		String help = "A sensor with a response to objects of a certain class within "+
						 "a pie-piece-shaped region (from the agent's point of view). "+
						 "\n\nReturns the distance to the nearest object of a certain class, "+
						 "relative to the radius of the pie. That is, an object the agent is "+
						 "standing on returns 1, an object at the edge of the pie returns (almost) "+
						 "0. The sensor returns a negative number if no object was found within "+
						 "the sensor region.";
    return help;
  }

	////// RAWORLDDEPENDENTPROCESS IMPLEMENTATION ///////////

	/** Every object is suitable. */
	public boolean isSuitable(RAWorldObject obj) {
		return true;
	}

	/**
	* Decides whether the provided object is of the class this sensor responds to.
	*/
	public boolean isProcessable(RAWorldObject obj) {
		// Unlike isSuitable, this checks only the class; a null class name never matches.
		return obj.getClassName().equals(className);
	}

	/** Always returns true. */
	public boolean usesClasses() {
		return true;
	}


	/**
	* Returns the affected object, which is asked for by the chooser for display
	*/
	public String getProcessableName() {
		return getClassName();
	}


	/**
	* Sets the associated (non-unique) object name, which is the name shown by
	* the chooser
	*/
	public void setProcessableName(String nm) {
		setClassName(nm);
	}

}
