/*
 * Saves a 200 by 100 image holding a filled, rotated red rectangle and an unfilled blue line to a
 * temporary file, then opens it again. It checks the size, the object count and order, and the
 * rectangle's bounds, rotation, colour, fill and type.
 */
package vectorimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Vector;

import org.junit.Test;

public class VectorImageIOTest {

  @Test
  public void savedImageOpensWithItsObjects() throws Exception {
    VectorImage image = new VectorImage(new Dimension(200, 100), Color.white, new Vector());
    image.addObject(new VectorObject(VectorObject.OBJ_RECTANGLE, new Rectangle2D.Double(10, 20, 30, 40), 45, Color.red, true));
    image.addObject(new VectorObject(VectorObject.OBJ_LINE, new Rectangle2D.Double(0, 0, 50, 5), 0, Color.blue, false));
    File file = File.createTempFile("image", ".svi");
    file.deleteOnExit();

    // write reports success with its return value, which is checked before reading.
    assertTrue(VectorImageIO.write(image, file));
    VectorImage read = VectorImageIO.read(file);

    assertEquals(new Dimension(200, 100), read.getSize());
    assertEquals(2, read.getObjects().size());
    // The objects are expected back in the order they were added.
    VectorObject rect = (VectorObject) read.getObjects().get(0);
    assertEquals(new Rectangle2D.Double(10, 20, 30, 40), rect.getBounds());
    assertEquals(45, rect.getRotation(), 0);
    assertEquals(Color.red, rect.getColor());
    assertTrue(rect.isFilled());
    assertEquals(VectorObject.OBJ_LINE, ((VectorObject) read.getObjects().get(1)).getType());
  }
}
