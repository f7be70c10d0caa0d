/*
 * Turns the path of a file found by FileScan into a dotted class name and loads it through a
 * private ClassLoader subclass whose parent is the system class loader, so the path must be
 * relative to a classpath root. Any failure returns null, which FileScan skips.
 */
package filescan;

import java.io.File;

/**
 * Loads the classes found in .class files.
 */
public class ClassFileScanHandler implements FileScanHandler {

   private CFSH_ClassLoader classLoader;

   public ClassFileScanHandler() {
      this.classLoader = new CFSH_ClassLoader();
   }

   public Object handleFile(File file) {
      try {
         String className = file.getPath();
         if (className.startsWith(".")) {
            // A leading "./" or ".\" is dropped, so "./a/b/C.class" becomes "a/b/C.class".
            className = className.substring(2);
         }
         if (className.toLowerCase().endsWith(".class")) {
            // Removes the 6 characters of the extension, matched in any case, giving "a/b/C".
            className = className.substring(0, className.length() - 6);
         }

         // Replace the file separators with '.' in className:
         className = stripSlashes(className);

         return classLoader.loadClass(className);
      } catch (Throwable t) {
         return null;
      }
   }

   private String stripSlashes(String fileName) {
      // The length never changes, so i stays valid; "a/b/C" becomes "a.b.C".
      for (int i = 0; i < fileName.length(); i++) {
         if (fileName.charAt(i) == '\\') {
            fileName = fileName.substring(0, i) + "." + fileName.substring(i + 1);
         }
         if (fileName.charAt(i) == '/') {
            fileName = fileName.substring(0, i) + "." + fileName.substring(i + 1);
         }
      }
      return fileName;
   }

   private class CFSH_ClassLoader extends ClassLoader {

      public Class loadClass(String className) throws ClassNotFoundException {
         return super.loadClass(className);
      }

      public Object instantiateClass(String className) throws Throwable {
         return super.loadClass(className).newInstance();
      }
   }
}
