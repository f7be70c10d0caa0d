/*
 * Runs ObjectAnalyst.main with no arguments and System.out captured, and checks that the printed
 * tree has an RAAgent field one level down and ends with a value shown as "testing...".
 */
package debugging;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ObjectAnalystTest {

  @Test
  public void printsTheWholeTreeOfAFactory() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream tree = new ByteArrayOutputStream();
    System.setOut(new PrintStream(tree));
    try {
      ObjectAnalyst.main(new String[0]);
    } finally {
      // Restored in finally so a failing run cannot leave later tests printing into the buffer.
      System.setOut(out);
    }
    String s = tree.toString();
    assertTrue(s, s.indexOf("| + [S]raar.agent.RAAgent = ") != -1);
    assertTrue(s, s.trim().endsWith("= testing..."));
  }
}
