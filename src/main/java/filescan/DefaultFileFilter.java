package filescan;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories, so that a scan descends through them, and files whose names end with the
 * search parameters.
 */
public class DefaultFileFilter implements FileFilter {

   private String searchParams;

   public DefaultFileFilter(String searchParams) {
      this.searchParams = searchParams;
   }

   public boolean accept(File file) {
      return file.isDirectory() || file.getName().endsWith(searchParams);
   }

}
