/*
 * Reads a map with a wall class and a ball class and checks the class names, the default
 * background, each instance's name and flags, and the canvas size. It then writes the world to a
 * temporary file and checks that reading it back keeps the object count and the canvas height.
 */
package raar.world.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

import org.junit.Test;

import raar.world.RAWorld;
import raar.world.RAWorldObject;

public class RAWorldReaderTest {

  /**
   * The class names are written capitalised here, and the tests expect them back in lower case.
   */
  static final String MAP = "CANVAS size = (400, 300); ENDCANVAS\n"
      + "  class Wall { color = (0,0,0); shape = rectangle; fixed; massive; size = (400,10); }\n"
      + "  class Ball { color = (255,0,0); shape = ellipse; movable; }\n"
      + "ENDCLASSES\n"
      + "  instance Wall { position = (0,0); name = top; }\n"
      + "  instance Ball { position = (100,100); size = (20,20); rotation = 45; }\n"
      + "ENDINSTANCES\n";

  @Test
  public void readsClassesInstancesAndDefaults() throws Exception {
    RAWorld w = new RAWorldReader(MAP).getWorld();
    Vector names = w.getClassNames();
    // Besides the two declared classes, the reader also reports an "agent" class.
    assertTrue(names.toString(), names.contains("wall") && names.contains("ball") && names.contains("agent"));
    // MAP sets no background, so white is the expected default.
    assertEquals(Color.white, w.getBackground());
    Vector objs = w.getObjects();
    assertEquals(2, objs.size());
    RAWorldObject wall = (RAWorldObject) objs.get(0), ball = (RAWorldObject) objs.get(1);
    // The test does not rely on the order of the objects, so it swaps them when the first one is
    // the wall named "top".
    if (ball.getName().equals("top")) {
      wall = ball;
      ball = (RAWorldObject) objs.get(0);
    }
    assertEquals("top", wall.getName());
    assertTrue(wall.isFixed() && wall.isMassive());
    // an instance without a name takes its class name; a class without "fixed" is not fixed
    assertEquals("ball", ball.getName());
    assertFalse(ball.isFixed());
    assertTrue(ball.isMovable());
    // The width comes from the canvas size (400, 300).
    assertEquals(400, w.getSize().width);
  }

  @Test
  public void savedMapLoadsBack() throws Exception {
    // The file is deleted when the JVM exits.
    File file = File.createTempFile("map", ".sbv");
    file.deleteOnExit();
    new RAWorldWriter(new RAWorldReader(MAP).getWorld()).write(file);
    RAWorld w = new RAWorldReader(file).getWorld();
    assertEquals(2, w.getObjects().size());
    // The height of 300 has to survive the write and the read.
    assertEquals(300, w.getSize().height);
  }
}
