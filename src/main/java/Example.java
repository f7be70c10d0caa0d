/*
 * Shows a centred 600 by 400 window holding a scrollable text area in 96-point italic serif type,
 * after switching to the system look and feel and antialiased text.
 */
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class Example {
  public static void main(String[] args)
  throws Exception {

    UIManager.setLookAndFeel(
      UIManager.getSystemLookAndFeelClassName());

    String key = "swing.aatext";
    // Only sets the property when it is unset, so a -D value on the command line wins.
    if( null == System.getProperty(key) )
      System.setProperty( key, "true" );

    JTextArea area = new JTextArea(80, 24);

    area.setFont( new Font("serif", Font.ITALIC, 96) );

    JFrame frame = new JFrame("Example");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(new JScrollPane(area));
    frame.setSize(600, 400);
    frame.setLocationRelativeTo( null );
    frame.setVisible( true );
  }
}
