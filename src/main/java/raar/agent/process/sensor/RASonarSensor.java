package raar.agent.process.sensor;

import java.awt.geom.Point2D;

import raar.agent.RAAgent;
import raar.register.RADataType;
import raar.register.RAReal;
import raar.world.RAWorld;
import raar.world.RAWorldObject;

/**
 * A simple sensor that gives basically the distance to the closest
 * massive object within its pie-shaped range, where the full radius of the
 * sensor corresponds with 0.0 and being directly on top of the object
 * corresponds with 1.0, so:
 *
 * output = (radius - distance)/radius.
 *
 * A negative output means that no object was found.
 */

public class RASonarSensor extends RARegionSensor_Pie implements RASensorUserSelectable {

    // the basic constructor, if the agent is not known (yet).
    public RASonarSensor() {
        // Without an agent, the sonar reports -1 until one is set.
        this(null);
    }

    // the usual constructor.
    public RASonarSensor(RAAgent a) {
        super("output", a);
        this.setProcessName("SONAR");
    }

    // computes the relative distance to the nearest massive object in the region
    RADataType giveSensorInformation(double agent_x, double agent_y, RAWorldObject[] objects) {

        // If there is no agent or there are no objects, nothing is found:
        if (getAgent()==null || objects==null || objects.length==0)
            return new RAReal(-1);

        // Both the world and the rotation come from the agent; getRegion uses this rotation for
        // every object.
        RAWorld world = getAgent().getWorld();
        double rotation_agent = getAgent().getRotation();

        // closest_dist is the distance to the closest object.
        double closest_dist = Double.MAX_VALUE;

        for (int n=0; n<objects.length; n++) {

            // A non-massive object keeps Double.MAX_VALUE, so it can never become the minimum.
            double dist = Double.MAX_VALUE;

            // Find the distance to this object if it is massive:
            if (objects[n].isMassive())
                dist = world.distance(
                        new Point2D.Double(agent_x, agent_y),
                        objects[n],
                        getRegion(agent_x, agent_y, rotation_agent));

            // We found a new minimum distance:
            if (dist < closest_dist)
                closest_dist = dist;

        }

        // We have found the closest distance. If there was no object found,
        // then closest_dist is still the initial value "Double.MAX_VALUE".
        if (closest_dist == Double.MAX_VALUE) {
            // -1 is the only negative output, and it means nothing was found.
            return new RAReal(-1);
        }

        // Calculate the relative distance to the nearest object,
        // which is the closest_distance relative to the radius of the pie.
        double output = (getRadius() - closest_dist) / getRadius();

        // Output has to be a number between 0 and 1; anything outside
        // that range is set to 0.
        if (output<0 || output>1) output = 0;

        // Example: radius 50 and distance 10 give 0.8. An object beyond the radius would give a
        // negative value, which is clamped to 0. So 0 does not separate the edge from beyond it.
        return new RAReal(output);

    }

    // What kind of sensor are we?
    public String toString() {
        return "Sonar sensor";
    }

    public String explain() {
        return "A sensor with a response to massive objects within a pie-" +
            "piece-shaped region (from the agent's point of view). \n\n" +
            "Returns the distance to the nearest massive object, relative " +
            "to the radius of the pie. That is, an object the agent is " +
            "standing on returns 1, an object at the edge of the pie " +
            "returns (almost) 0. The sensor returns a negative number if " +
            "no object was found within the sensor region.";
    }

}
