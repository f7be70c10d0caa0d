/*
 * Reads the first serialized object from each file FileScan finds; a file that is not a serialized
 * stream, an unknown class or a read error returns null so the file is skipped, and the finally
 * block closes the stream either way.
 */
package filescan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads a serialized object from each file found.
 */
public class ObjectFileScanHandler implements FileScanHandler {

   public Object handleFile(File file) {
      FileInputStream fin = null;
      try {
         fin = new FileInputStream(file);
         ObjectInputStream in = new ObjectInputStream(fin);
         Object o = in.readObject();
         in.close();
         return o;
      } catch (Exception e) {
         return null;
      } finally {
         // closed on failure too
         try { if (fin != null) fin.close(); } catch (IOException e) { }
      }
   }

}
