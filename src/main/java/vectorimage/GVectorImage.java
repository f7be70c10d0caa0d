package vectorimage;

import guitools.AntiAlias;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Graphical representation of a {@link VectorImage}. This is the thing that
 * actually draws the stuff on the screen.
 */
public class GVectorImage extends JComponent {
	// ---------------------------------------------------------------------------------------------
	// FEATURES
	// ---------------------------------------------------------------------------------------------
	/**
	 * If <code>true</code> then this program uses alpha-features which will
	 * improve the visual quality but reduce speed.
	 * This flag does not affect the transparency of tracing-images.
	 */
	public static boolean USE_ALPHA = true;

	/**
	 * The displayed image.
	 */
	private VectorImage source;

	/**
	 * Tracing image.
	 */
	private Image tracingImage;

	/**
	 * The target of this representation: the last rendered image that is used on paint().
	 */
	private BufferedImage target;

	/**
	 * If set true then edges are antialiassed.
	 */
	private boolean antiAlias = true;

	/**
	 * The current zoom factor.
	 */
	private double zoom;

	/**
	 * The old zoom factor, used to reset the zoom-value when image couldn't grow because no
	 * space left.
	 */
	private double oldZoom = 1;

	/**
	 * Constructs a new visual representation of the given {@link VectorImage}.
	 *
	 * @param source
	 *            The image that is represented by this visual component.
	 * @throws VectorImageException
	 *             If size could not be created for image (e.g. no mem left)
	 */
	public GVectorImage(VectorImage source) throws VectorImageException {
		// The source is stored before setZoomFactor runs, because the first draw reads its size
		// and objects.
		this.source = source;

		setZoomFactor(1.0); // E.g. create initial image.
	}

	/**
	 * Returns the source vector image.
	 */
	public VectorImage getSource() {
		return source;
	}

	/**
	 * Called when Java thinks it's time to repaint this component.
	 *
	 * @param g
	 *            the Graphics object in which to paint new stuff.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Clear background
		g.setColor(source.getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());

		// Draw tracing
		if (tracingImage != null) {
			// The tracing is drawn before the composite changes, so it stays opaque. Only the
			// rendered canvas goes on top of it at 50% alpha.
			g.drawImage(tracingImage, 0, 0, this);

			// Draw the objects half transparent over the tracing
			((Graphics2D) g).setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER,
				0.5f));
		}

		// Painting only copies the already rendered target, so source changes show after
		// updateImage, not on a repaint alone.
		g.drawImage(target, 0, 0, this); // Display whole sprite.
	}

	/**
	 * Updates the representation of the vector image.
	 *
	 * @throws VectorImageException
	 *             If image couldn't be updated (OutOfMemory)
	 */
	public void updateImage() throws VectorImageException {
		draw(false);
		repaint();
	}

	/**
	 * Updates the representation of the vector image, always re-creating the drawing-canvas
	 * to match the size of the vector-image.
	 *
	 * @param resizeCanvas
	 *            Not used; the canvas is re-created in any case.
	 * @throws VectorImageException
	 *             If image couldn't be updated (OutOfMemory)
	 */
	public void updateImage(boolean resizeCanvas) throws VectorImageException {
		draw(true);
		repaint();
	}

	/**
	 * @return target image.
	 */
	public BufferedImage getImage() {
		return target;
	}

	/**
	 * Sets a new background-color for the image.
	 *
	 * @param background
	 *            Color for the background.
	 */
	public void setBackground(Color background) {
		source.setBackground(background);

		// Redraw / repaint
		try {
			// Any failure is swallowed. The color is already stored in the source, and the
			// previous canvas stays on screen.
			updateImage(false);
		} catch (Exception e) {
			// Failing to redraw after a color change is ignored.
		}
	}

	/**
	 * @return background-color.
	 */
	public Color getBackground() {
		return source.getBackground();
	}

	/**
	 * @param antiAliasing
	 *            True if edges must be anti-aliassed.
	 * @throws VectorImageException
	 *             In case image's (re-)creation broke some way.
	 */
	public void setAntiAliassed(boolean antiAliasing) throws VectorImageException {
		antiAlias = antiAliasing;

		// Redraw / repaint
		updateImage(false);
	}

	/**
	 * Sets a new zoom factor.
	 *
	 * @param factor
	 *            The new, non-negative zoom factor (1.0 means natural size).
	 * @throws VectorImageException
	 *             In case image's (re-)creation broke some way, e.g. not enough memory.
	 */
	public void setZoomFactor(double factor) throws VectorImageException {
		// oldZoom is taken before zoom changes, and draw restores it when the new size cannot be
		// used.
		oldZoom = zoom; // Keep, in case we cannot draw new size
		zoom = factor;

		// Redraw / repaint
		System.gc();
		// An ARGB canvas takes 4 bytes per pixel: 640x480 at zoom 0.5 becomes 1280x960, about 4.9
		// MB.
		updateImage(true); // Update contents AND with possible size change
	}

	/**
	 * @return The zoom factor of this image.
	 */
	public double getZoomFactor() {
		return zoom;
	}

	/**
	 * Re-renders this representation so that it resembles the actual image.
	 *
	 * @param resizeCanvas
	 *            True if the canvas needs to be re-created to match a newly set (zoom-) size.
	 * @throws VectorImageException
	 *             Could not enlarge image to match zoom-factor, probably because there isn't enough
	 *             memory left to create the image.
	 */
	private void draw(boolean resizeCanvas) throws VectorImageException {
		// Zoom divides the source size: 640x480 at zoom 2.0 gives a 320x240 canvas.
		if (resizeCanvas) {
			// Create new size
			int width = (int) (source.getSize().getWidth() / zoom);
			int height = (int) (source.getSize().getHeight() / zoom);

			// A side that truncates to 0 (640 / 1000 = 0.64) refuses the zoom without an
			// exception, keeping the current canvas.
			if (width == 0) {
				zoom = oldZoom; // Reset the zoom-value, because growth failed
				return;
			}
			if (height == 0) {
				zoom = oldZoom; // Reset the zoom-value, because growth failed
				return;
			}

			Dimension size = new Dimension(width, height);

			// Notify our container
			setPreferredSize(size); // This will notify our parents
			setSize(size);

			if (width > getWidth() && getWidth() != 0) {
				width = getWidth(); // Use less space
			}
			if (height > getHeight() && getHeight() != 0) {
				height = getHeight(); // Use less space
			}
			// Create new image
			try {
				// target is only replaced on success. An OutOfMemoryError restores the previous
				// zoom and is reported as a VectorImageException.
				target = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			} catch (OutOfMemoryError e) {
				// we cannot draw in this size, so reset the zoom-value and the size
				zoom = oldZoom;
				size = new Dimension((int) (source.getSize().getWidth() / zoom),
					(int) (source.getSize().getHeight() / zoom));
				setPreferredSize(size);
				setSize(size);
				throw new VectorImageException("Not enough memory!");
			}
		}

		Graphics2D g2d = (Graphics2D) target.getGraphics();

		// Use antialiassing?
		if (antiAlias) {
			AntiAlias.enableFor(g2d);
		} else {
			AntiAlias.disableFor(g2d);
		}

		// Transform image, this means the scaling
		AffineTransform at = g2d.getTransform();
		// Objects keep source coordinates, and the 1/zoom scale maps them onto the canvas: at zoom
		// 2.0 a 100-unit box covers 50 pixels.
		at.scale(1.0 / zoom, 1.0 / zoom);
		g2d.setTransform(at);

		g2d.setColor(source.getBackground());
		g2d.fillRect(0, 0, target.getWidth(), target.getHeight()); // Clear

		// Objects are painted in list order, so later ones cover earlier ones, and findObjectAt
		// searches in reverse to match.
		Vector objects = source.getObjects();

		for (int t = 0; t < objects.size(); t++) {
			VectorObject obj = (VectorObject) objects.get(t);
			GVectorObject[] gobjs = source.getGVectorObjects(obj);

			for (int i = 0; i < gobjs.length; i++) {
				GVectorObject gobj = gobjs[i];

				// With USE_ALPHA false the Graphics keeps its default opaque SRC_OVER composite.
				if (USE_ALPHA) {
					// Setup alpha-filters for this object
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, gobj.getOpacity()));
				}

				g2d.setColor(gobj.getColor());

				Shape shape = gobj.getShape();

				if (gobj.isFilled()) {
					g2d.fill(shape);

				} else {
					g2d.draw(shape);
				}
			}
		}
	}

	/**
	 * @param image
	 *            Sets the image for tracing.
	 */
	public void setTracingImage(Image image) {
		// Only a repaint is needed, because the tracing is drawn in paintComponent and not into
		// target.
		tracingImage = image;

		repaint();
	}

	/**
	 * @return Image for tracing.
	 */
	public Image getTracingImage() {
		return tracingImage;
	}
}
