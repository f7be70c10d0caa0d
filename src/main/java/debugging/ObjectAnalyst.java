/*
 * Prints the field tree of the object built in main, showing each field's declared type, [S]/[P]
 * markers and current value, indented by depth. Recursion follows the declared field type, not the
 * value's runtime class, so fields that only a subclass adds are not listed. The static visited
 * list is keyed by class, so only the first object met of each type is expanded; a null value also
 * stops the descent.
 */
package debugging;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

import raar.agent.RAAgent;
import raar.agent.process.actor.RAFactory;

public class ObjectAnalyst {

   private static Vector visited;

   static {
      visited = new Vector();
   }

   public static void main(String[] args) throws Exception {
      RAAgent a = new RAAgent();
      RAFactory f = new RAFactory(a, "testing");
      analyse(f);
   }

   public static void analyse(Object o) throws Exception {
      analyse(o.getClass(), o, 0);
   }

   private static void analyse(Class c, Object o, int depth) throws Exception {
      String pad = "";
      for (int i = 0; i < depth; i++) {
         pad += "| ";
      }
      pad += "+ ";
      String serializable = Serializable.class.isAssignableFrom(c) ? "[S]" : "";
      String primitive = c.isPrimitive() ? "[P]" : "";
      System.out.print(pad + serializable + primitive + c.getName() + " = " + o);

      Field[] fields = c.getDeclaredFields();

      // If we have had this class before, or there is no object to read, then don't dig deeper:
      if (o == null || visited.indexOf(c) != -1) {
         if (fields.length > 0) {
            System.out.println("...");
         } else {
            System.out.println();
         }
         return;
      } else {
         System.out.println();
      }

      visited.add(c);

      // Deal with fields:
      for (int i = 0; i < fields.length; i++) {
         // Needed to read private fields; for a static field, get ignores o.
         fields[i].setAccessible(true);
         analyse(fields[i].getType(), fields[i].get(o), depth + 1);
      }
   }
}
