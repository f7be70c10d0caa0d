/*
 * Builds the area a pie-shaped region sensor covers: a circular sector around the agent, with the
 * agent's own disc cut out. Direction, section width and radius are kept here, with angles in
 * degrees. getRegion combines them with the agent's current position and rotation on each call.
 */
package raar.agent.process.sensor;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import raar.agent.RAAgent;

/**
 *  The Pie-shaped region of a RARegionSensor.
 */

public abstract class RARegionSensor_Pie extends RARegionSensor {

    private double
            direction = 0,
            section_width = 20,
            radius = 50;

    // constructor
    public RARegionSensor_Pie(String s, RAAgent a) { super(s, a); }

    public double getDirection() { return direction; }

    public void setDirection(double d) { direction=d; }

    public double getSectionWidth() { return section_width; }

    public void setSectionWidth(double d) { section_width = d; }

    public double getRadius() { return radius; }

    public void setRadius(double d) { radius = d; }

    // This finds a particular section of a pie, given its position and the
    // agent's position and rotation.
    public Shape getRegion(double x_agent, double y_agent, double rotation_agent) {

        // Make a pie with a hole in it:
        double diameter = radius*2;
        // The arc runs from direction minus half the width over the full width, so direction 0 and
        // width 20 span -10 to 10 degrees; it is then rotated about the agent's centre by the
        // agent's rotation.
        Shape pie = new Area(new Arc2D.Double(x_agent-radius, y_agent-radius, diameter, diameter, direction-0.5*section_width, section_width, Arc2D.PIE))
                .createTransformedArea(AffineTransform.getRotateInstance(Math.toRadians(rotation_agent),x_agent,y_agent));

        double holeDiameter = RAAgent.SIZE;
        // The hole is one unit wider than the agent on every side, so the agent's own body is
        // never part of the region.
        Shape hole = new Area(new Ellipse2D.Double(
            x_agent-0.5*holeDiameter-1,
            y_agent-0.5*holeDiameter-1,
            holeDiameter+2,
            holeDiameter+2));

        Area pieWithoutHole = new Area(pie);
        pieWithoutHole.subtract(new Area(hole));
        return pieWithoutHole;

    }

}
