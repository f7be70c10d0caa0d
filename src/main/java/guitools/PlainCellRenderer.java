package guitools;

import javax.swing.DefaultListCellRenderer;

/**
 * A list cell renderer whose component is a JLabel, meant to be subclassed.
 */
public class PlainCellRenderer extends DefaultListCellRenderer {
}
