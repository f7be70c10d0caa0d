/*
 * Runs ClassAnalyst.main on a small serializable class with System.out captured and compares the
 * whole printed tree, built with the platform's line separator.
 */
package debugging;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;

import org.junit.Test;

public class ClassAnalystTest {

  /**
   * Node holds a field of its own class, so the tree stops at that second Node and marks it with
   * "..." instead of descending again.
   */
  static class Node implements Serializable {
    int value;
    Node next;
  }

  @Test
  public void printsTheClassTree() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream tree = new ByteArrayOutputStream();
    System.setOut(new PrintStream(tree));
    try {
      // The binary name of the nested class, with its "$", is what ClassAnalyst receives and
      // prints.
      ClassAnalyst.main(new String[] {Node.class.getName()});
    } finally {
      System.setOut(out);
    }
    String n = System.getProperty("line.separator");
    assertEquals("+ [S]debugging.ClassAnalystTest$Node" + n + "| + [P]int" + n
        + "| + [S]debugging.ClassAnalystTest$Node..." + n, tree.toString());
  }
}
