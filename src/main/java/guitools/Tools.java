package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A collection of useful gui methods.
 */
public class Tools {

   /*
    * The current owner for dialogs.
    */
   public static Frame currentDialogOwner = null;

   /**
    * The default format for creating dialogs.
    */
   public static boolean FANCY_DIALOG = false;

   /**
    * A light selection colour, mixed from the control and active caption colours.
    */
   public static Color LIGHT_SELECTION;

   /**
    * Null border for GroupBoxes.
    */
   public static AbstractBorder gbBorderNoMargin;

   /**
    * Standard border for GroupBoxes.
    */
   public static AbstractBorder gbBorder;

   /**
    * Copied from GuiInit.FONT when Tools loads. It is null if GuiInit.init has not run, and later
    * changes to GuiInit.FONT are not seen.
    */
   private static Font menuFont;
   static {
      // Mixes control and caption colours 3:1 per channel. For example, control red 200 and
      // caption red 0 give (600 + 0) / 4 = 150.
      int shade = 3;
      int red = SystemColor.control.getRed();
      int green = SystemColor.control.getGreen();
      int blue = SystemColor.control.getBlue();
      int redCap = SystemColor.activeCaption.getRed();
      int greenCap = SystemColor.activeCaption.getGreen();
      int blueCap = SystemColor.activeCaption.getBlue();
      LIGHT_SELECTION = new Color((red * shade + redCap) / (shade + 1), (green * shade + greenCap)
            / (shade + 1), (blue * shade + blueCap) / (shade + 1));
      // A 1-pixel line with 5-pixel padding inside. gbBorder adds a 12-pixel gap below.
      gbBorderNoMargin = new CompoundBorder(new LineBorder(SystemColor.controlShadow),
            new EmptyBorder(5, 5, 5, 5));
      gbBorder = new CompoundBorder(new EmptyBorder(0, 0, 12, 0), gbBorderNoMargin);
      menuFont = GuiInit.FONT;
   }
   /**
    * Fixed to Tahoma, independent of the fonts GuiInit chose.
    */
   private static Font DIALOG_FONT = new Font("Tahoma", Font.PLAIN, 11);
   private static Font DIALOG_FONT_BOLD = new Font("Tahoma", Font.BOLD, 11);

   /**
    * Whole screen size of the default toolkit, including areas such as task bars.
    */
   public static int getScreenWidth() {
      return (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
   }

   public static int getScreenHeight() {
      return (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
   }

   /**
    * Centers a window on the users screen.
    * 
    * @param w
    *           The window to center.
    */
   public static void centerWindow(Window w) {
      // Uses the current size, so call this after the window is sized. A 1280-wide screen and a
      // 400-wide window give x = 440. A window larger than the screen gets a negative position.
      Dimension windowSize = w.getSize();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      double x = (screenSize.getWidth() - windowSize.getWidth()) / 2;
      double y = (screenSize.getHeight() - windowSize.getHeight()) / 2;
      w.setLocation(new Point((int) x, (int) y));
   }

   /**
    * The path is resolved against the working directory.
    */
   public static ImageIcon loadIcon(String path) {
      return new ImageIcon(path);
   }

   /**
    * Adjusts the given button's Font and background/foreground colours so that it looks button-like
    * and plays nice with other components.
    */
   public static void buttonize(AbstractButton button) {
      buttonize(button, SystemColor.controlShadow);
   }

   /**
    * Adjusts the given button's Font and background/foreground colours so that it looks button-like
    * and plays nice with other components.
    */
   public static void buttonize(AbstractButton button, Color borderColor) {
      button.setFocusPainted(false);
      borderize(button, borderColor);
      // A minimum width of 40 keeps icon-only buttons from shrinking. Height 0 leaves the height
      // to the layout.
      button.setMinimumSize(new Dimension(40, 0));// For icon buttons...
   }

   /**
    * Adds a line border (like around a button).
    */
   public static void borderize(JComponent c) {
      borderize(c, SystemColor.controlShadow);
   }

   /**
    * Adds a line border (like around a button).
    */
   public static void borderize(JComponent c, Color color) {
      borderize(c, color, true);
   }

   /**
    * Adds a line border (like around a button).
    */
   public static void borderize(JComponent c, boolean isMargin) {
      borderize(c, SystemColor.controlShadow, isMargin);
   }

   /**
    * Adds a line border (like around a button).
    */
   public static void borderize(JComponent c, Color color, boolean isMargin) {
      // With isMargin false only the line remains. Otherwise there are 2 pixels top and bottom and
      // 5 left and right. Also sets the dialog font.
      c.setBorder(new CompoundBorder(new LineBorder(color), isMargin ? new EmptyBorder(2, 5, 2,
            5) : null));
      font(c);
   }

   /**
    * Sets a component's font to the dialog font.
    */
   public static void font(JComponent j) {
      j.setFont(DIALOG_FONT);
   }

   /**
    * Sets a component's font to the bold dialog font.
    */
   public static void fontBold(JComponent j) {
      j.setFont(DIALOG_FONT_BOLD);
   }

   /**
    * Causes the enterButton to get clicked when the user presses enter and the escapeButton to get
    * clicked when the user presses escape. For example this could be used when a user fills out a
    * dialog. The OK button can represent the enter, and the cancel button can represent the escape.
    */
   public static void bindButtonsToComponent(Component c, final AbstractButton enterButton,
         final AbstractButton escapeButton) {
      // Fires only while c has keyboard focus. A null button leaves that key unbound.
      c.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER && enterButton != null) {
               enterButton.doClick();
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && escapeButton != null) {
               escapeButton.doClick();
            }
         }
      });
   }

   /**
    * Adds a listener to the list so that when the user double clicks on the list it is as if the
    * <code>button</code> got clicked.
    */
   public static void bindButtonToList(JList list, final JButton button) {
      bindButtonToList(list, button, 2);
   }

   /**
    * Adds a listener to the list so that when the user clicks on the list <b>clickCount</b> times
    * in a row it is as if the <code>button</code> got clicked.
    */
   public static void bindButtonToList(JList list, final JButton button, final int clickCount) {
      list.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            // Matches the exact count, so with 2 a triple click fires once, on the second click.
            if (e.getClickCount() == clickCount && button != null) {
               button.doClick();
            }
         }
      });
   }

   /**
    * Does nothing unless FANCY_DIALOG is set. It must run before the dialog is displayable, since
    * setUndecorated is rejected after that. The content pane must be a JPanel.
    */
   public static void dialogize(JDialog d) {
      if (!FANCY_DIALOG) {
         return;
      }

      // remove title bar and add drop shadow...
      d.setUndecorated(true);
      JPanel contentPane = (JPanel) d.getContentPane();
      contentPane.setBorder(new AbstractBorder() {
         // The bottom and right insets are 3 pixels wider to hold the shadow.
         public Insets getBorderInsets(Component c) {
            return new Insets(1, 1, 4, 4);
         }

         public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            g.setColor(SystemColor.controlShadow);
            // The shadow is drawn first, offset 3 pixels, then the body is drawn over it, leaving
            // a 3-pixel shadow on the right and bottom.
            g.fillRect(x + 3, y + 3, w - 3, h - 3);
            g.setColor(SystemColor.control);
            g.fillRect(x, y, w - 3, h - 3);
         }
      });
   }

   /**
    * Print a nice, friendly representation of what the given Object[] looks like.
    */
   public static void print(Object[] o) {
      // Every element is followed by ", ", including the last: "[a, b, ]".
      System.out.print("[");
      for (int i = 0; i < o.length; i++) {
         System.out.print("" + o[i] + ", ");
      }
      System.out.println("]");
   }

   /**
    * Print a nice, friendly representation of what the given double[] looks like. Not the
    * +5.7234344E6 style. It looks like: +5.7362
    */
   public static void print(double[] d) {
      System.out.print("[");
      for (int i = 0; i < d.length; i++) {
         // Spaces pad short numbers so the 6-character cut always fits. Non-negative values get
         // "+" to line up with "-". For example, 0.5 prints "+0.5  " and -1.25 prints "-1.25 ".
         String t = "" + d[i] + "      ";
         if (d[i] >= 0) {
            t = "+" + t;
         }
         t = t.substring(0, 6);
         System.out.print(t + ", ");
      }
      System.out.println("]");
   }

   /**
    * Sets a component's background color and picks a readable (white or black) foreground color.
    */
   public static void makeReadable(JComponent component, Color bg) {
      component.setBackground(bg);
      // White text is used only when all three channels are below 60: (50, 50, 50) gets white,
      // (50, 50, 100) gets black.
      if (bg.getRed() < 60 && bg.getGreen() < 60 && bg.getBlue() < 60) {
         component.setForeground(Color.white);
      } else {
         component.setForeground(Color.black);
      }
   }

   /**
    * Apply a nice theme to a JMenu.
    */
   public static void makeMenu(JMenu menu) {
      menu.setFont(menuFont);
   }

   /**
    * Apply a nice theme to a JMenuItem.
    */
   public static void makeMenuButton(AbstractButton jbutton) {
      makeMenuButton(jbutton, true);
   }

   /**
    * With addListeners false, only the styling is applied, without hover or click colour changes.
    */
   public static void makeMenuButton(AbstractButton jbutton, boolean addListeners) {
      final AbstractButton target = jbutton;
      final SystemColor highlight = SystemColor.textHighlight;
      target.setBorder(new EmptyBorder(3, 3, 3, 3));
      target.setFocusPainted(false);
      target.setHorizontalAlignment(JButton.LEFT);
      target.setFont(menuFont);
      target.setForeground(SystemColor.controlText);
      target.setBackground(SystemColor.control);
      if (addListeners) {
         target.addMouseListener(new MouseAdapter() {
            private Color fg;
            private Color bg;

            public void mouseEntered(MouseEvent e) {
               if (!target.isEnabled()) {
                  return;
               }
               // Saves the colours in use so that exiting restores them rather than fixed
               // defaults. Disabled buttons neither highlight nor restore.
               fg = target.getForeground();
               bg = target.getBackground();
               target.setForeground(SystemColor.textHighlightText);
               target.setBackground(highlight);
            }

            public void mouseExited(MouseEvent e) {
               if (!target.isEnabled()) {
                  return;
               }
               target.setForeground(fg);
               target.setBackground(bg);
            }
         });
      }
      if (addListeners) {
         // A click returns the button to the normal colours, dropping any hover highlight.
         target.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               target.setForeground(SystemColor.controlText);
               target.setBackground(SystemColor.control);

            }
         });
      }
   }

   /**
    * Apply a nice theme to a JInternalFrame.
    */
   public static void makeInternalFrame(JInternalFrame jif) {

      jif.setResizable(true);
      jif.setMaximizable(false);
      jif.setIconifiable(true);
      jif.setClosable(true);
      // Closing hides the frame instead of disposing it, so it can be shown again.
      jif.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
   }

   /**
    * Returns a blue desktop.
    */
   public static JDesktopPane makeDesktop() {
      JDesktopPane desktop = new JDesktopPane();
      desktop.setBackground(new Color(71, 91, 127));
      return desktop;
   }
}
