/*
 * Prints an indented tree for the class named by the first argument, recursing into its declared
 * nested classes and the declared types of its fields. Each line gets one "| " per depth level,
 * then "+ ", then [S] if the type is Serializable and [P] if primitive. The static visited list
 * lets each class be expanded once, which also ends cycles.
 */
package debugging;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

public class ClassAnalyst {

   private static Vector visited;

   static {
      visited = new Vector();
   }

   public static void main(String[] args) throws Exception {
      Class c = Class.forName(args[0]);
      analyse(c, 0);
   }

   private static void analyse(Class c, int depth) throws Exception {
      String pad = "";
      for (int i = 0; i < depth; i++) {
         // Depth 2 gives the prefix "| | + ".
         pad += "| ";
      }
      pad += "+ ";
      String serializable = Serializable.class.isAssignableFrom(c) ? "[S]" : "";
      String primitive = c.isPrimitive() ? "[P]" : "";
      System.out.print(pad + serializable + primitive + c.getName());
      Class[] innerClasses = c.getDeclaredClasses();
      Field[] fields = c.getDeclaredFields();

      // If we have had this class before, then don't dig deeper:
      if (visited.indexOf(c) != -1) {
         if (innerClasses.length > 0 || fields.length > 0) {
            System.out.println("...");
         } else {
            System.out.println();
         }
         return;
      } else {
         System.out.println();
      }

      visited.add(c);

      // Deal with inner classes:
      for (int i = 0; i < innerClasses.length; i++) {
         analyse(innerClasses[i], depth + 1);
      }

      // Deal with fields:
      for (int i = 0; i < fields.length; i++) {
         analyse(fields[i].getType(), depth + 1);
      }
   }

}
