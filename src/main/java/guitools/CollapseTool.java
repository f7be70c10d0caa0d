package guitools;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * To make a panel "collapsable". Simply create a JPanel containing anything you like with a
 * BorderLayout. Then create a JPanel containing anything that you want to be hidden from time to
 * time. This becomes the center component of the parent JPanel. The "collapsable" toggle button is
 * added to the right of the hidden panel.
 */
public class CollapseTool {

   /**
    * Maps each panel passed to enableCollapse to "Y" (collapsed) or "N". Entries are never
    * removed, so the panels stay referenced.
    */
   private static Hashtable collapsed;

   static {
      collapsed = new Hashtable();
   }

   /**
    * toCollapse needs a BorderLayout: the content goes in "Center" and the toggle strip in "East".
    * Pressing the strip toggles the content.
    */
   public static void enableCollapse(final JPanel toCollapse, final JPanel collapseContent,
         final JPanel topLevelPanel) {
      // Set the panel's border... the top level panel needs to "validate" when the panel is
      // collapsed and un-collapsed...

      toCollapse.setBorder(null);

      final JLabel uncollapse = new JLabel(new ImageIcon("images" + File.separator + "icons"
            + File.separator + "arrowright.gif"));
      uncollapse.setBorder(null);

      // Every panel starts expanded.
      collapsed.put(toCollapse, "N");

      // Add the content panel to the collapsable panel:
      toCollapse.add(collapseContent, "Center");

      final JPanel sizer = new JPanel(new BorderLayout());
      sizer.setPreferredSize(new Dimension(SIZER_SIZE, 0));
      sizer.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
      sizer.addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            if (collapsed.get(toCollapse).toString().equals("Y")) {
               toCollapse.add(collapseContent, "Center");
               sizer.remove(uncollapse);
               sizer.setPreferredSize(new Dimension(SIZER_SIZE, 0));
               collapsed.put(toCollapse, "N");
            } else {
               toCollapse.remove(collapseContent);
               sizer.add(uncollapse, "Center");
               // When collapsed, the strip is 5 pixels wide and shows the arrow icon. When
               // expanded, it is 3.
               sizer.setPreferredSize(new Dimension(SIZER_SIZE + 2, 0));
               collapsed.put(toCollapse, "Y");
            }
            // Validates the top-level panel so the whole layout, not just this panel, resizes
            // after the content is added or removed.
            topLevelPanel.validate();
         }
      });

      // Leaves a 3-pixel gap above and to the left, matching the strip width.
      toCollapse.setBorder(new EmptyBorder(SIZER_SIZE, SIZER_SIZE, 0, 0));
      toCollapse.add(sizer, "East");
   }

   private static final int SIZER_SIZE = 3;

}
