package guitools;

import guitools.components.InternalFrame;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A DockReceiver is a JFrame that contains an area where panels can be added (docked) to this window. The
 * docks are put in the dockPanel, which lives in the dock area. The dock area is made
 * visible while at least one dock is present and hidden again when the last one is removed.<br>
 * <br>
 * Each JFrame has one dock area and a dockPanel that is made visible when a dock is added to
 * the DockReceiver.<br>
 * <br>
 * 
 */
public abstract class DockReceiver extends JFrame {

   /**
    * Maps each docked InternalFrame to the content panel taken from it. A key's presence means the
    * frame is docked.
    */
   private Hashtable docks;

   public DockReceiver() {
      this.docks = new Hashtable();
   }

   /**
    * Returns the panel where components can be added (docked) to the this JFrame.
    */
   public abstract JPanel getDockPanel();

   /**
    * Returns the area holding the docks; it is shown while anything is docked.
    */
   public abstract JPanel getDockArea();

   /**
    * Docks an already existing component to the dock.
    */
   public void dock(InternalFrame i) {
      // take the JInternalFrame, grab its content panel and add it to the JFrame's dock area.
      // Also set the JInternalFrame to not visible and remember the docked content.

      i.setVisible(false);
      JPanel content = (JPanel) i.getContentPane(true);
      // The size is read before the panel moves and then kept as its preferred size, so it docks
      // at the size it had in the frame.
      Dimension size = content.getSize();
      // The frame gets an empty placeholder while its real content lives in the dock panel.
      i.setContentPane(new JPanel());

      this.docks.put(i, content);

      getDockPanel().add(content);
      content.setPreferredSize(size);
      getDockArea().setVisible(true);
      this.validate();
      this.repaint();
   }

   /**
    * i must currently be docked: its stored panel is removed from the dock and given back to the
    * frame.
    */
   public void undock(InternalFrame i) {
      JPanel content = (JPanel) this.docks.get(i);
      getDockPanel().remove(content);
      this.docks.remove(i);
      i.setContentPane(content);
      content.setBorder(null);
      i.setVisible(true);
      // The dock area is hidden only when the last dock leaves.
      if (this.docks.keySet().size() == 0) {
         this.getDockArea().setVisible(false);
      }
      this.validate();
      this.repaint();
   }

   public boolean docked(InternalFrame i) {
      return (this.docks.get(i) != null);
   }

}
