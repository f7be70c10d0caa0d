package filescan;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

/**
 * A useful class for scanning for files recursively through directories. Options of search
 * parameters or a customized FileFilter are available. Similarly, files matching
 * the search params or FileFilter can be handled as the user sees fit.
 */
public class FileScan {

   /**
    * Scans through the given directory. Files (and folders) are accepted/rejected based on the
    * given search parameters. If file is a directory, then all its child files and
    * folders are scanned. Files that meet the search requirements are handled according to a
    * default FileScanHandler. This handler simply returns the file.
    * 
    * @param file
    *           The root directory to begin scanning through.
    * @param searchParams
    *           The search parameters to find files.
    * @return An array of Objects, one for every file successfully returned by the
    *         DefaultFileScanHandler.
    */
   public static Object[] scan(File file, String searchParams) {
      // Uses DefaultFileScanHandler, so the results are File objects for existing non-directory
      // files.
      return scan(file, searchParams, new DefaultFileScanHandler());
   }

   /**
    * Scans through the given directory. Files (and folders) are accepted/rejected based on the
    * given search parameters. If file is a directory, then all its child files and
    * folders are scanned. Files that meet the search requirements are sent to the given
    * FileScanHandler instance.
    * 
    * @param file
    *           The root directory to begin scanning through.
    * @param searchParams
    *           The search parameters to find files.
    * @return An array of Objects, one for every file successfully returned by the FileScanHandler.
    */
   public static Object[] scan(File file, String searchParams, FileScanHandler handler) {
      return scan(file, new DefaultFileFilter(searchParams), handler);
   }

   /**
    * Scans through the given directory. Files (and folders) are accepted/rejected based on the
    * given FileFilter. If file is a directory, then all its child files and folders are scanned.
    * Files that meet the FileFilter requirements are sent to the given FileScanHandler instance.
    * 
    * @param file
    *           The root directory to begin scanning through.
    * @param filter
    *           The FileFilter determining if files are of interest.
    * @return An array of Objects, one for every file successfully returned by the FileScanHandler.
    */
   public static Object[] scan(File file, FileFilter filter, FileScanHandler handler) {
      // Results arrive in listFiles order, which the platform does not sort. An empty array means
      // nothing matched.
      Vector results = new Vector();
      scan(file, results, filter, handler);
      Object[] toReturn = new Object[results.size()];
      for (int i = 0; i < toReturn.length; i++) {
         toReturn[i] = results.get(i);
      }
      return toReturn;
   }

   // recursive method that scans through files and directories.
   private static void scan(File file, Vector v, FileFilter filter, FileScanHandler handler) {
      // If the file is not a directory, then use the handler to process the file and see if it
      // returns a non-null value. If so, add this to the return results.
      // If the file is a directory, then invoke scan on all child files that get
      // through the given filter.
      if (file.isDirectory()) {// go deeper...
         // The filter also applies to subdirectories, so a rejected directory is never entered.
         // The root itself is never filtered.
         File[] files = file.listFiles(filter);
         // listFiles gives null on an I/O error; that directory is then skipped silently.
         if (files != null) {
            for (int i = 0; i < files.length; i++) {
               // files[i] has already been passed through filter.
               scan(files[i], v, filter, handler);
            }
         }
      } else {// process file...
         // Files reach the handler only after passing the filter, except a root that is itself a
         // file, which is handled directly.
         Object o = handler.handleFile(file);
         // Null means the handler ignored the file, so the results never contain null.
         if (o != null) {
            v.add(o);
         }
      }
   }

}
