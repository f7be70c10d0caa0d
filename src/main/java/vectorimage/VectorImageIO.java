package vectorimage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Vector;

/**
 * Used to read and write vector-images from disk.
 *
 */
public class VectorImageIO {
	/**
	 * Reads a vector-image from disk.
	 *
	 * @param file
	 *            The vector-image-file on disk.
	 * @return The vector-image that has been read from disk. Otherwise
	 * 	<code>null</code> is returned.
	 */
	public static VectorImage read(File file) {
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
			// Every class named in the stream must pass isImageType before any instance of it is
			// built. Any other class ends the read with InvalidClassException.
			ObjectInputStream in = new ObjectInputStream(fin) {
				protected Class resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					Class c = super.resolveClass(desc);

					if (!isImageType(c)) {
						throw new InvalidClassException(desc.getName(),
							"Unexpected class in vector-image file");
					}
					return c;
				}
			};

			// Any failure, including a rejected class or a root that is not a VectorImage, is
			// printed and returned as null.
			VectorImage vi = (VectorImage) in.readObject();

			in.close();
			return vi;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// closed on failure too
			try { if (fin != null) fin.close(); } catch (IOException e) { }
		}
	}

	/**
	 * Tells whether the given class may occur in a vector-image file.
	 */
	private static boolean isImageType(Class c) {
		// Arrays are judged by their element type, so double[] and Object[] pass.
		while (c.isArray()) {
			c = c.getComponentType();
		}
		// Object is admitted because Vector stores its elements in an Object[].
		if (c.isPrimitive() || c == Object.class) {
			return true;
		}
		// Any class in vectorimage or its subpackages passes by name. Color may carry a
		// ColorSpace, which may carry an ICC_Profile.
		return c.getName().startsWith("vectorimage.")
			|| VectorImage.class.isAssignableFrom(c)
			|| VectorObject.class.isAssignableFrom(c)
			|| c == Vector.class
			|| c == Dimension.class
			|| Color.class.isAssignableFrom(c)
			|| ColorSpace.class.isAssignableFrom(c)
			|| ICC_Profile.class.isAssignableFrom(c);
	}

	/**
	 * Saves a vector-image to disk.
	 *
	 * @param vi
	 *            The vector-image that must be saved.
	 * @param file
	 *            The file to write the image to.
	 * @return <code>true</code> If saving succeeded, <code>false</code> it not.
	 */
	public static boolean write(VectorImage vi, File file) {
		// A null file gives false without an exception, and other write errors are printed and
		// also give false.
		if (file == null) {
			return false;
		}

		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			ObjectOutputStream out = new ObjectOutputStream(fout);

			out.writeObject(vi);

			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// closed on failure too
			try { if (fout != null) fout.close(); } catch (IOException e) { }
		}
	}
}
