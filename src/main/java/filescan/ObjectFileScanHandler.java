package filescan;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Reads a serialized object from each file found.
 */
public class ObjectFileScanHandler implements FileScanHandler {

   /**
    * Only the first serialized object in the file is read. Any read or class-resolution failure
    * returns null and the file is skipped.
    */
   public Object handleFile(File file) {
      try {
         ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
         Object o = in.readObject();
         in.close();
         return o;
      } catch (Exception e) {
         return null;
      }
   }

}
