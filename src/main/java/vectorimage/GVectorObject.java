package vectorimage;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Part of {@link GVectorImage}.
 * A way to represent objects in a way that it can be drawn. Getting rid of
 * the need to know the representation of a vector-object.
 */
public class GVectorObject implements Serializable {
	/**
	 * Source vector-object.
	 */
	private VectorObject obj;

	/**
	 * Creates a graphical representation.
	 *
	 * @param obj
	 *            The object to represent.
	 */
	public GVectorObject(VectorObject obj) {
		// Only a reference is held, so every getter reflects later changes to obj.
		this.obj = obj;
	}

	/**
	 * @return Source object.
	 */
	public VectorObject getObject() {
		return obj;
	}

	/**
	 * Returns the Shape of this object which is taken into account rotation.
	 *
	 * @return The shape as represented on canvas.
	 */
	public Shape getShape() {
		Shape shape = null;

		double x = obj.getBounds().x;
		double y = obj.getBounds().y;
		double w = obj.getBounds().width;
		double h = obj.getBounds().height;

		// The bounds are the unrotated box. For a line, width and height are the offset to its end
		// point.
		switch (obj.getType()) {
			case VectorObject.OBJ_RECTANGLE:
				shape = new Rectangle2D.Double(x, y, w, h);
				break;

			case VectorObject.OBJ_ELLIPSE:
				shape = new Ellipse2D.Double(x, y, w, h);
				break;

			case VectorObject.OBJ_LINE:
				shape = new Line2D.Double(x, y, x + w, y + h);
				break;
		}

		// Create rotation
		double angle = Math.toRadians(obj.getRotation());

		Point2D.Double pos = obj.getPosition();
		// Rotation is about the center of the bounds: bounds (0,0,10,20) turn around (5,10). With
		// y pointing down, a positive angle turns clockwise on screen.
		AffineTransform rotate = AffineTransform.getRotateInstance(angle, pos.getX(), pos.getY());

		return rotate.createTransformedShape(shape);
	}

	/**
	 * @return Color of this object.
	 */
	public Color getColor() {
		return obj.getColor();
	}

	/**
	 * @return <code>true</code> If this object must be drawn filled.
	 */
	public boolean isFilled() {
		return obj.isFilled();
	}

	/**
	 * Returns the opacity of the object
	 * @return opacity of the object
	 */
	public float getOpacity(){
		// Always fully opaque, so the per-object composite draws at alpha 1.
		return 1.00f;
	}

	/**
	 * Factory to create visual representation of a {@link VectorObject}.
	 * @param obj
	 *            The object to create a visual representation for.
	 * @return A visual representation.
	 */
	public static GVectorObject createGVectorObject(VectorObject obj) {
		return obj.createGVectorObject();
	}
}
