/*
 * A world object that is always movable and remembers a reset pose: the constructor records the
 * starting position and rotation, setPR replaces them, and resetPR restores them, turning a
 * NullPointerException during the restore into an RAException.
 */
package raar.world;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import raar.exception.RAException;

public class RAWorldObjectMovable extends RAWorldObject {
	
	private Point2D.Double originalPosition;
	private double originalRotation;
	
	public RAWorldObjectMovable(String classname, String name, int objectType, Rectangle2D.Double position, double rotation, Color color, boolean isStatic, boolean fixed, boolean massive, boolean light, double delay) {
		super(classname, name, objectType, position, rotation, color, isStatic, fixed, massive, true, light, delay);
		// Captures the starting pose so a later resetPR has one to restore.
		setPR(getPosition(), getRotation());
	}
	
	public void setPR(Point2D.Double position, double rotation) {
		this.originalPosition = position;
		this.originalRotation = rotation;
	}
	
	public void resetPR() throws RAException {
		try {
			setPosition(originalPosition);
			setRotation(originalRotation);
		} catch (NullPointerException e) {
			throw new RAException("Could not reset the object's original position in the simulator.");
		}
	}
}
