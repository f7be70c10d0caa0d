package guitools.components;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * A panel on a GridBagLayout whose add(Component) gives every child the same grid width: 0
 * (REMAINDER) stacks the children one per row, stretched across; 1 puts them side by side in one
 * row, left-aligned. The last child gets the spare room, so the children keep to the top left;
 * with fillLast it is stretched over the spare height too.
 */
public class SimpleGridBagPanel extends JPanel {

    private int gridWidth;
    private boolean fillLast;
    private Component last = null;

    public SimpleGridBagPanel(int gridWidth) {
        this(gridWidth, false);
    }

    public SimpleGridBagPanel(int gridWidth, boolean fillLast) {
        super(new GridBagLayout());
        this.gridWidth = gridWidth;
        this.fillLast = fillLast;
    }

    public Component add(Component comp) {
        if (last != null) {
            ((GridBagLayout) getLayout()).setConstraints(last, constraints(false));
        }
        super.add(comp, constraints(true));
        last = comp;
        return comp;
    }

    private GridBagConstraints constraints(boolean isLast) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = gridWidth;
        c.anchor = GridBagConstraints.NORTHWEST;
        boolean stacked = gridWidth == GridBagConstraints.REMAINDER;
        if (stacked) {
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
        }
        if (isLast) {
            c.weightx = 1;
            c.weighty = 1;
            if (fillLast) {
                c.fill = GridBagConstraints.BOTH;
            }
        }
        return c;
    }
}
