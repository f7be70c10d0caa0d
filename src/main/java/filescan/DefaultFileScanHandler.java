package filescan;

import java.io.File;

/**
 * The default handler for files. The method returns the file so long as it exists and is not a
 * directory.
 */
public class DefaultFileScanHandler implements FileScanHandler {

   /**
    * Missing files and directories give null, which FileScan leaves out of the results.
    */
   public Object handleFile(File file) {
      if (file.exists() && (!file.isDirectory())) {
         return file;
      } else {
         return null;
      }
   }

}
