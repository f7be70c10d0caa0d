/*
 * Distance and direction helpers on plain coordinates; direction gives the angle in radians from
 * the first point to the second.
 */
package geom;

/**
 * Basic Geometry utilities.
 */
public class Geometry {

   public static double distance(double x1, double y1, double x2, double y2) {
      double deltaX = x1 - x2;
      double deltaY = y1 - y2;
      return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
   }

   public static double direction(double x1, double y1, double x2, double y2) {
      double deltaX = x2 - x1;
      double deltaY = y2 - y1;
      if (deltaX != 0) {
         // atan covers only the right half-plane, so adding π handles deltaX < 0: (-1,-1) gives
         // 5π/4, and results lie in (-π/2, 3π/2].
         double direction = Math.atan(deltaY / deltaX);
         if (deltaX < 0) {
            direction += Math.PI;
            if (direction > Math.PI * 2) {
               direction -= Math.PI * 2;
            }
         }
         return direction;
      } else {
         // Avoids dividing by zero; equal points give π/2.
         if (deltaY < 0) {
            return 3 * Math.PI / 2;
         } else {
            return Math.PI / 2;
         }
      }
   }

}
