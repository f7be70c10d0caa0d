package vectorimage;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An object to be drawn "onto" or inside a vector-image. This is the basic
 * vector-shape, like rectangle, elipsoid or line.
 * An image can consist of multiple objects.
 */
public class VectorObject implements Serializable {
	/**
	 * The type of the object.
	 */
	private int type;

	/**
	 * These are the type codes that GVectorObject.getShape maps to a rectangle, an ellipse or a
	 * line.
	 */
	public static final int OBJ_RECTANGLE = 0;
	public static final int OBJ_ELLIPSE = 1;
	public static final int OBJ_LINE = 2;

	/**
	 * The bounds of the object relative to the reference being the canvas.
	 * The bounds don't take into account (= are not affected by) rotation.
	 * Therefore, the position of the object must be considered on calculation.
	 */
	private transient Rectangle2D.Double bounds;

	/**
	 * bounds is transient, so writeObject copies it here as x, y, width, height and readObject
	 * rebuilds it. The stream then holds only a primitive array, which VectorImageIO admits.
	 */
	private double[] boundsD; // Used in serialization

	/**
	 * A rotation in degrees starting from zero, clockwise.
	 */
	private double rotation;

	/**
	 * Color of the object.
	 */
	private Color color;

	/**
	 * If <code>true</code> then this object must be drawn filled.
	 */
	private boolean filled;

	/**
	 * Constructs a new vector-object.
	 *
	 * @param type
	 *            Type of object (one of OBJ_).
	 * @param bounds
	 *            The uncorrected bounds of this object.
	 * @param angle
	 *            Rotation of the object in degrees, starting at zero,
	 *            clockwise.
	 * @param color
	 *            The color of the object.
	 * @param filled
	 *            If <code>true</code> then object must be drawn filled,
	 *            otherwise <code>false</code>.
	 */
	public VectorObject(int type, Rectangle2D.Double bounds, double angle, Color color,
			boolean filled) {
		this.type = type;

		// The rectangle is kept, not copied, and setPosition later moves it in place.
		this.bounds = bounds;
		rotation = angle;

		this.color = color;
		this.filled = filled;
	}

	/**
	 * Gets the type of this object.
	 *
	 * @return The type of this object (one of OBJ_).
	 */
	public int getType() {
		return type;
	}

	/**
	 * Returns the bounds of this object. Note that since rotation is handled seperatly it
	 * can occur that a discrepancy in bounds and orientation can occur.
	 *
	 * @return The bounds of this object, relative to the canvas.
	 */
	public Rectangle2D.Double getBounds() {
		// Returns the stored rectangle, so changing it moves or resizes the object.
		return bounds;
	}

	/**
	 * Returns the position of the object defined as the center of the object.
	 *
	 * @return Position of object.
	 */
	public Point2D.Double getPosition() {
		// The postition is the center of the bounds

		double x = bounds.x + 0.5 * bounds.width;
		double y = bounds.y + 0.5 * bounds.height;

		// Bounds (10,20,30,40) give the center (25,40).
		return new Point2D.Double(x, y);
	}

	/**
	 * Sets a new position of object.
	 *
	 * @param position
	 *            The new position.
	 */
	public void setPosition(Point2D.Double position) {
		// Calculate difference between current position and new position
		double xold = getPosition().getX();
		double yold = getPosition().getY();

		// The shift keeps width and height: moving center (25,40) of bounds (10,20,30,40) to (0,0)
		// sets x to 10-25+0 = -15 and y to 20-40+0 = -20.
		double xnew = position.getX();
		double ynew = position.getY();

		// In order to set the position, just alter the bounds so that the current position
		// will be equal to the new position.
		bounds.x = bounds.x - xold + xnew;
		bounds.y = bounds.y - yold + ynew;
	}

	/**
	 * Returns how much this object has been rotated in degrees.
	 *
	 * @return The rotation relative to the picture being zero-degrees.
	 */
	public double getRotation() {
		return rotation;
	}

	/**
	 * Gets the color of the object.
	 *
	 * @return The color of the object.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @return <code>true</code> if this object must be drawn filled, otherwise
	 * </p><code>false</code>.
	 */
	public boolean isFilled() {
		return filled;
	}

	/**
	 * Set a new rotation for object.
	 *
	 * @param degrees
	 *            Rotation in degrees.
	 */
	public void setRotation(double degrees) {
		rotation = degrees;
	}

	/**
	 * Sets new bounds for the entire object. It's up to the creator of the object that the
	 * given bounds have to be set with care so that the position matters well.
	 *
	 * @param newBounds
	 *            The new bounds for the entire object, relative to canvas, when object would be
	 *            laying on it's side.
	 */
	public void setBounds(Rectangle2D.Double newBounds) {
		bounds = newBounds;
	}

	/**
	 * Creates a factory-product of this object: it's graphical representation that
	 * can be added to a graphics-context.
	 *
	 * @return The new graphical representation of this object.
	 */
	public GVectorObject createGVectorObject() {
		return new GVectorObject(this);
	}

	/**
	 * Tests whether this object is at the point (x,y).
	 *
	 * @param x
	 *            X-position of point.
	 * @param y
	 *            Y-position of point.
	 * @return
	 *            <code>true</code> if this object contains the point, otherwise
	 *            </p><code>false</code>.
	 */
	public boolean contains(double x, double y) {
		if (type != OBJ_LINE) {
			// Use standard method
			Shape shape = createGVectorObject().getShape();

			return shape.contains(new Point2D.Double(x, y));

		} else {
			// Line, check whether it crosses a small box around the point.
			Shape shape = createGVectorObject().getShape();

			// A line encloses no area, so a hit means crossing the 2x2 box from (x-1,y-1) to
			// (x+1,y+1).
			return shape.intersects(new Rectangle2D.Double(x - 1, y - 1, 2, 2));
		}
	}

	/**
	 * Internal method, used for serialization.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Set the data which cannot be serialized
		boundsD = new double[] { bounds.getX(), bounds.getY(), bounds.getWidth(),
				bounds.getHeight() };

		// boundsD must be filled before defaultWriteObject, which writes every non-transient
		// field, including boundsD.
		out.defaultWriteObject();
	}

	/**
	 * Internal method, used for deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException {
		try {
			// This restores boundsD, while bounds stays null until it is rebuilt below.
			in.defaultReadObject();
		} catch (ClassNotFoundException e) {
			// Ignored
		}

		// Revive non-deserializable data
		bounds = new Rectangle2D.Double(boundsD[0], boundsD[1], boundsD[2], boundsD[3]);

		// boundsD only carries data through the stream, so bounds stays the single source
		// afterward.
		boundsD = null; // Remove data
	}
}
