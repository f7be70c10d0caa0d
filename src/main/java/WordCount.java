/*
 * Prints line, word and character counts for one file, or for every file in a folder tree, then
 * prints the sums. doCount recurses through folders and calls count(File) on each file. That
 * method opens a reader and hands it to count(String, BufferedReader), which reads to the end,
 * prints one row and adds to the static totals that main prints last.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class WordCount {

  /**
   * Running sums over every file counted since start-up; main reads them after the walk.
   */
  public static long numLinesTotal = 0;
  public static long numWordsTotal = 0;
  public static long numCharsTotal = 0;

  public static void count(String label, BufferedReader reader)
    throws IOException {
    long numLines = 0;
    long numWords = 0;
    long numChars = 0;
    String line;

    do {
      line = reader.readLine();
      if (line != null) {
        numLines++;
        // readLine strips line terminators, so they are not counted as characters.
        numChars += line.length();
        numWords += countWords(line);
      }
    } while (line != null);

    System.out.println(numLines + "\t" + numWords +
                       "\t" + numChars + "\t" + label);

    numLinesTotal += numLines;
    numWordsTotal += numWords;
    numCharsTotal += numChars;
  }

  public static void count(File file) {
    BufferedReader reader = null;
    try {
      FileReader fileReader = new FileReader(file);
      reader = new BufferedReader(fileReader);
      count(file.getName(), reader);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Counts each change from whitespace to non-whitespace, starting as if after a space: "  ab c"
   * gives 2 and an empty line gives 0.
   */
  public static long countWords(String line) {
    long count = 0;
    boolean prevSpace = true;
    int i = 0;

    while (i < line.length()) {
      boolean currSpace = Character.isWhitespace(line.charAt(i++));
      if (prevSpace && !currSpace) {
        count++;
      }
      prevSpace = currSpace;
    }
    return count;
  }


  public static void main(String args[]) throws Exception {
    System.out.println("Figures:");
    System.out.println("Lines\tWords\tChars\tFilename");
    // args[0] must be given; without it this throws ArrayIndexOutOfBoundsException.
    File file = new File(args[0]);
    doCount(file, 1);
    System.out.println("\nTotal:");
    System.out.println("Lines\tWords\tChars");
    System.out.println(numLinesTotal + "\t" + numWordsTotal +
                       "\t" + numCharsTotal);
  }

  public static void doCount(File file, int indent) {
    if (file.isDirectory()) {
      File[] files = file.listFiles();
      // A folder that cannot be read is reported and skipped, as a file is in count.
      if (files == null) {
        System.err.println("Cannot read the folder " + file);
        return;
      }
      for (int i = 0; i < files.length; i++) {
        doCount(files[i], indent + 1);
      }
    } else {
      count(file);
    }
  }
}
