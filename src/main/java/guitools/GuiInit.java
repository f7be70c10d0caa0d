package guitools;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.UIManager;

public class GuiInit {

   /**
    * The default font used throughout the GUI.
    */
   public static Font FONT;

   /**
    * The default bold font used throughout the GUI.
    */
   public static Font FONT_BOLD;

   /**
    * The default, small-size font used throughout the GUI.
    */
   public static Font FONT_SMALL;

   /**
    * The default mono-spaced font used througout the GUI.
    */
   public static Font FONT_MONO;

   /**
    * Call this before any class reads these fonts. Tools copies FONT into its menu font when it
    * loads, so loading Tools first leaves that font null.
    */
   public static void init() {
      System.out.print("Initializing GUI... ");
      try {
         // Set system look and feel:
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

         // Determine the fonts to use:
         String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
               .getAvailableFontFamilyNames();
         Vector v = new Vector();
         for (int i = 0; i < fonts.length; i++) {
            v.add(fonts[i]);
         }
         // Each font is the first listed family the system has, in list order. It is null if none
         // match.
         FONT = createFont(v, new String[] { "Tahoma", "Microsoft Sans Serif", "Dialog" },
               Font.PLAIN, 11);
         FONT_BOLD = createFont(v, new String[] { "Tahoma", "Microsoft Sans Serif", "Dialog" },
               Font.BOLD, 11);
         FONT_SMALL = createFont(v, new String[] { "Tahoma", "Microsoft Sans Serif", "Dialog" },
               Font.PLAIN, 9);
         FONT_MONO = createFont(v, new String[] { "Andale Mono", "Lucida Console", "Courier New",
               "Courier", "Monospaced" }, Font.PLAIN, 11);

         // Determine which GUI elements get the font:
         Enumeration en = UIManager.getLookAndFeelDefaults().keys();
         // Every look-and-feel key containing "font" in any case, e.g. "Button.font", gets FONT.
         while (en.hasMoreElements()) {
            String key = "" + en.nextElement();
            if (key.toLowerCase().indexOf("font") != -1) {
               UIManager.put(key, FONT);
            }
         }

         // "InternalFrame.titleFont" is set explicitly with the bold font:
         UIManager.put("InternalFrame.titleFont", FONT_BOLD);

         System.out.println("[OK]");
      } catch (Exception e) {
         System.out.println("[Failed]");
      }
   }

   private static Font createFont(Vector v, String[] sets, int style, int pointSize) {
      for (int i = 0; i < sets.length; i++) {
         if (v.indexOf(sets[i]) != -1) {
            return new Font(sets[i], style, pointSize);
         }
      }
      return null;
   }

}
