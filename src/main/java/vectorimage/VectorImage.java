package vectorimage;

import java.awt.Color;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.Vector;

/**
 * A vector-image, consists out of an image with several lines, boxes or
 * maybe some ellipsoids drawn onto it. Collision detection is supported.
 */
public class VectorImage implements Serializable {
	/**
	 * The possible list of objects, each one with it's
	 * representation.
	 */
	private Vector objects;

	/**
	 * The size of the image.
	 */
	private Dimension size;

	/**
	 * Background-color for this image.
	 */
	private Color bgColor;

	/**
	 * Creates an empty vector-image. Default size will be 640x480 with white as
	 * background-color.
	 */
	public VectorImage() {
		// The default image is a 640x480 canvas with a white background and no objects.
		this(new Dimension(640, 480), Color.white, new Vector());
	}

	/**
	 * Creates a vector-image that consists of the given objects. The image
	 * holds references to the given objects, so they should not be altered
	 * outside this image.
	 *
	 * @param size
	 *            Size of image.
	 * @param background
	 *            The plain background-color for the image.
	 * @param objects
	 *            The list of objects, each one with it's representation.
	 */
	public VectorImage(Dimension size, Color background, Vector objects) {
		this.size = size;
		bgColor = background;
		// The given Vector is kept, not copied, so the caller's later changes show in this image.
		this.objects = objects;
	}

	/**
	 * Get the size of the image.
	 *
	 * @return The size of this image.
	 */
	public Dimension getSize() {
		return size;
	}

	/**
	 * Sets a new size for this image.
	 *
	 * @param size
	 * 	          The new size of this image.
	 */
	public void setSize(Dimension size) {
		this.size = size;
	}

	/**
	 * @return Background color for this image.
	 */
	public Color getBackground() {
		return bgColor;
	}

	/**
	 * Set background color.
	 *
	 * @param background
	 *            The background-color to use for this image.
	 */
	public void setBackground(Color background) {
		bgColor = background;
	}

	/**
	 * @return The list of objects, each one with it's representation.
	 */
	public Vector getObjects() {
		// Returns the stored list itself, not a copy.
		return objects;
	}

	/**
	 * Add an object to this image.
	 * @param obj
	 *            Newly added object.
	 */
	public void addObject(VectorObject obj) {
		objects.add(obj);
	}

	/**
	 * Remove object from image.
	 * @param obj
	 *            Object to remove.
	 */
	public void removeObject(VectorObject obj) {
		// Removes the first element equal to obj, and a missing object is ignored.
		objects.remove(obj);
	}

	/**
	 * Returns an object that contains the given point. Note that if multiple
	 * objects are at the same position only one of them will be returned. If
	 * no objects match the given position <code>null</code> will be returned.
	 *
	 * @param x
	 *            X-position of point.
	 * @param y
	 *            Y-position of point.
	 * @return A <code>VectorObject</code> found at the given position.
	 */
	public VectorObject findObjectAt(double x, double y) {
		// The search runs from the end because later objects are drawn on top, so the topmost hit
		// wins.
		for (int t = objects.size() - 1; t >= 0; t--) {
			VectorObject obj = (VectorObject) objects.get(t);

			if (obj.contains(x, y)) {
				return obj;
			}
		}

		return null;
	}

	/**
	 * Returns the Colors used in drawing.
	 * 
	 * @return The list of colors that are used in the image (for each object,
	 * but in total every color is unique).
	 */
	public Vector getUsedColors() {
		Vector result = new Vector();

		Vector objs = getObjects();

		for (int i = 0; i < objs.size(); i++) {
			VectorObject obj = (VectorObject) objs.get(i);
			GVectorObject gobj = obj.createGVectorObject();

			Color color = gobj.getColor();

			// indexOf compares with equals, so equal colors count once, in order of first
			// appearance: red, blue, red gives red, blue.
			if (result.indexOf(color) == -1) {
				// Add, this color hasn't been involved yet
				result.add(color);
			}
		}

		return result;
	}

	/**
	 * Returns a visual representation of given object.
	 *
	 * @param obj
	 *            The object which representation is requested.
	 */
	public GVectorObject[] getGVectorObjects(VectorObject obj) {
		GVectorObject gobj = GVectorObject.createGVectorObject(obj);

		// There is always exactly one representation per object.
		return new GVectorObject[] { gobj };
	}
}
