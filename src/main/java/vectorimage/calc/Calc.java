package vectorimage.calc;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import vectorimage.GVectorObject;
import vectorimage.VectorObject;

/**
 * Used to do many sort of calculations on objects, like finding a radius of
 * empty space, or detection whether objects collide.
 *
 */
public class Calc {
	/**
	 * Returns the distance of the given object relative to the given point.
	 * If the given object contains the given point then distance zero is returned.
	 * If it is clear that the object doesn't intersect the sonar-area then a negative
	 * number will be returned.
	 *
	 * @param obj
	 *            The object that surrounds this point. It is very well possible
	 *            that the object does not surround (if the area-radius is large enough).
	 * @param point
	 *            The point to check if the object is near this point.
	 * @param sonarArea
	 *            An area of the sonar, this is an alternative shape to that it will not
	 *            matter what kind of shape will be sent.
	 * @return The distance from the given vector-object to the reference-point.
	 * 		An object whose shape contains the given point will return zero. If the object
	 * 		is clearly outside the sonarArea a negative number will be returned.
	 */
	public static double distance(VectorObject obj, Point2D.Double point, Shape sonarArea) {
		GVectorObject gobj = obj.createGVectorObject();

		Shape shape = gobj.getShape();

		// A point inside the rotated shape counts as distance 0 before any sonar work.
		if (shape.contains(point)) {
			return 0.0; // Already is positioned on object.
		}

		// Check whether area and shape intersect
		if (!intersecting(shape, sonarArea)) {
			// -1 marks objects the sonar area does not reach, and no distance is computed for
			// them.
			return -1.0; // Not performed
		}

		// Only ellipses go to the sonar search directly. Every other type uses the rectangle
		// geometry of its bounds.
		if (obj.getType() == VectorObject.OBJ_ELLIPSE) {
			// Use sonar
			return distanceEllipse(obj, point, sonarArea);

		} else {
			return distanceRectangle(obj, point, sonarArea);
		}
	}

	/**
	 * Return the distance of a given ellipsoid to the given point.
	 */
	private static double distanceEllipse(VectorObject obj, Point2D.Double point, Shape sonarArea) {
		Shape shape = obj.createGVectorObject().getShape();

		return Calc.distanceSonar(shape, point, sonarArea);
	}

	/**
	 * Return the distance of a given rectangle to given point.
	 */
	private static double distanceRectangle(VectorObject obj, 
			Point2D.Double point, Shape sonarArea) {
		// These are the width and height of the unrotated bounds.
		double width = obj.getBounds().getWidth();
		double height = obj.getBounds().getHeight();

		Point2D.Double pos = obj.getPosition();

		// Rotate point, since pos is centerpoint of object and sonar-area will be rotated
		// along with the object it is possible to neglect certain area's in which the point
		// is known not to return it's objects inside the sonar area and so increasing speed.
		// This kind of optimization will be done.
		Point2D.Double point2 = point;

		// Determine rotation
		double rotation = -Math.toRadians(obj.getRotation());

		// Go, rotate
		Point2D.Double pos2 = obj.getPosition();
		AffineTransform rotate = AffineTransform.getRotateInstance(
			rotation, pos2.getX(), pos2.getY());

		// Rotating the point back by the object's angle about its center puts it in the frame
		// where the box is axis-aligned. The center itself does not move.
		point2 = (Point2D.Double) rotate.transform(point2, null);
		pos = (Point2D.Double) rotate.transform(pos, null);

		// Detect where the point is relative to the rectangle, so where the point is
		// in one of the drawn areas. Calculate the point on the perimiter of the box
		// that will most probably be near the given reference point.
		Point2D.Double closePerimeterPoint = null;

		// Note that this is all calculated between two rotated objects
		double dx = point2.getX() - pos.getX();
		double dy = point2.getY() - pos.getY();

		// Beyond both half-extents the nearest perimeter point is a corner. Otherwise it lies on
		// the side the point faces, at the point's own other coordinate. A point within both
		// half-extents lies on the right or bottom edge, which Shape.contains leaves out, and is
		// its own perimeter point.
		if (Math.abs(dx)>0.5*width && Math.abs(dy)>0.5*height) {
			// Apply complete raster

			double dx2 = 0;
			double dy2 = 0;
			double dist2 = Double.MAX_VALUE;

			// Find points with which you could calculate the distance, then
			// take the smallest distance
			for (double x=pos.getX(); x<=pos.getX()+width; x+=width) {
				// The loops visit the four corners: center (50,50), width 20, height 10 give
				// (40,45), (40,55), (60,45) and (60,55).
				double x2 = x - 0.5*width; // Left upperpoint of area

				for (double y=pos.getY(); y<=pos.getY()+height; y+=height) {
					double y2 = y - 0.5*height; // Left upperpoint of area
		
					dx = x2-point2.getX();
					dy = y2-point2.getY();

					double dist = Math.sqrt(dx*dx + dy*dy);

					if (dist<dist2) {
						// Smaller
						dx2 = x2; // New point in area
						dy2 = y2;
						dist2 = dist;
					}
				}
			}

			closePerimeterPoint = new Point2D.Double(dx2, dy2);

		} else if (dx>0.5*width) {
			// Right of the box, the perimeter point takes the right edge's x and the point's y.
			closePerimeterPoint = new Point2D.Double(pos.getX()+0.5*width, point2.getY());

		} else if (dx<-0.5*width) {
			closePerimeterPoint = new Point2D.Double(pos.getX()-0.5*width, point2.getY());

		} else if (dy>0.5*height) {
			closePerimeterPoint = new Point2D.Double(point2.getX(), pos.getY()+0.5*height);

		} else if (dy<-0.5*height) {
			closePerimeterPoint = new Point2D.Double(point2.getX(), pos.getY()-0.5*height);

		} else {
			closePerimeterPoint = point2;
		}

		// Is this suggested shape contained?
		if (!sonarArea.contains(closePerimeterPoint)) {
			// Must do circle-calc.
			Shape shape = obj.createGVectorObject().getShape();

			return Calc.distanceSonar(shape, point, sonarArea);
		}

		return closePerimeterPoint.distance(point2);
	}

	/**
	 * A certain number of pixels
	 */
	public static double STEP_SIZE = 4; // Moving each step times a hoop of X pixels

	/**
	 * Returns the distance of the given shape to the given point.
	 * The distance is calculated as the radius of an empty sonar-area.
	 *
	 * @param shape
	 *            The shape of the object. An algorithm to analyze a certain kind of shape
	 *            must be created to perform a correct result,
	 * @param point
	 *            2D-point relative to where calculation starts.
	 * @param sonarArea
	 *            The sonar-area (e.g. boundaries of image)
	 * @return The smallest distance between object and sonar-point.
	 */
	private static double distanceSonar(Shape shape, Point2D.Double point, Shape sonarArea) {
		// Check collision with several concentric circles.
		// Keep in mind:
		// * The given shape and it's position
		// * The given point as source of the sonar

		double radius = 0.0;

		// -1 stays the result only if the loop ends without a hit.
		double dist = -1; // Not set

		boolean loop = true;

		double x = point.getX();
		double y = point.getY();

		// The circle grows by STEP_SIZE from radius 0, whose empty circle cannot hit. The result
		// is the hit radius minus half a step: a hit at radius 12 with step 4 gives 10.
		while (loop) {
			// Create ellipsoid
			Area sonar = new Area(new Ellipse2D.Double(x-radius, y-radius, 
				2.0*radius, 2.0*radius));

			// Limit to the given area, only the area nearby the object will
			// be used.
			sonar.intersect(new Area(sonarArea));

			// Check collision.
			if (intersecting(sonar, shape)) {
				// Return distance
				dist = radius-Calc.STEP_SIZE/2.0;
				loop = false;
			}

			// Checksize
			if (sonar.equals(sonarArea)) {
				loop = false;
			}

			// Proceed
			radius += STEP_SIZE;
		}

		return dist;
	}

	/**
	 * Returns <code>true</code> if the areas <code>a</code> and <code>
	 * b</code> intersect.
	 *
	 * @param a
	 *            Shape of area a.
	 * @param b
	 *            Shape of area b.
	 * @return
	 *            <code>true</code> if the two shapes intersect.
	 */
	public final static boolean intersecting(Shape a, Shape b) {
		// A shape enclosing no area, such as a line, yields an empty Area and so never intersects.
		Area a2 = new Area(a);

		a2.intersect(new Area(b));

		return !a2.isEmpty();
	}
}
