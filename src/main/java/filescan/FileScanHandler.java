package filescan;

import java.io.File;

/**
 * Handles given file.
 */
public interface FileScanHandler {

   /**
    * Performs the appropriate action for the file that was found.
    * 
    * @param file
    *           The file that needs to be handled.
    * @return The object resulting from this file. Null indicates that the file was somehow ignored.
    */
   public Object handleFile(File file);

}
