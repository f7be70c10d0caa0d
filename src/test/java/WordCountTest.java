/*
 * Writes a three-line text file into a fresh temporary folder, runs WordCount.main on the folder
 * with System.out captured, and checks the printed row for the file and the total row that ends
 * the output.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Test;

public class WordCountTest {

  @Test
  public void countsLinesWordsAndCharsOfAFolder() throws Exception {
    // createTempFile only makes a file with a unique name, so it is deleted and a folder is made
    // under the same name.
    File dir = File.createTempFile("count", "");
    dir.delete();
    dir.mkdir();
    File file = new File(dir, "a.txt");
    FileWriter w = new FileWriter(file);
    w.write("one two\n  three\n\n");
    w.close();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try {
      WordCount.main(new String[] {dir.getPath()});
    } finally {
      System.setOut(out);
      file.delete();
      dir.delete();
    }
    String s = printed.toString();
    // Three line breaks and three words; 14 is the text's length without its line breaks (7 + 7 +
    // 0).
    assertTrue(s, s.indexOf("3\t3\t14\ta.txt") != -1);
    assertTrue(s, s.trim().endsWith("3\t3\t14"));
  }
}
