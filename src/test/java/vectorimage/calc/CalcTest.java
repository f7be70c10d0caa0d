/*
 * Checks Calc.distance from a point to a rectangle object inside a 300 by 300 area, for a rotated
 * square and for a point on its edge.
 */
package vectorimage.calc;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

import vectorimage.VectorObject;

public class CalcTest {

  @Test
  public void distanceToRotatedRectangle() {
    VectorObject square = new VectorObject(VectorObject.OBJ_RECTANGLE,
        new Rectangle2D.Double(91, 91, 18, 18), 90, Color.black, true);
    double d = Calc.distance(square, new Point2D.Double(150, 100), new Rectangle2D.Double(0, 0, 300, 300));
    // The square spans 91 to 109 around the centre (100, 100), and turning it by 90 degrees covers
    // the same area, so the nearest edge is at x = 109 and the distance is 150 - 109 = 41.
    assertEquals(41, d, 1e-6);
  }

  @Test
  public void pointOnTheRightEdgeTouchesTheRectangle() {
    VectorObject box = new VectorObject(VectorObject.OBJ_RECTANGLE,
        new Rectangle2D.Double(91, 91, 18, 18), 0, Color.black, true);
    // x = 109 is the right edge (91 + 18), so a point exactly on it counts as touching and has
    // distance 0.
    assertEquals(0, Calc.distance(box, new Point2D.Double(109, 100), new Rectangle2D.Double(0, 0, 300, 300)), 1e-6);
  }
}
