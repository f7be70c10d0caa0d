/*
 * Shows a child panel under an optional clickable title row, and hides or shows that child on
 * demand while shrinking or growing a given InternalFrame by the child's height. A single
 * ActionListener holds the collapsed flag. The title button, the arrow button and changeState all
 * drive that one listener, so every path toggles the same state. After each toggle the component
 * passed as toRepaint is validated and repainted. Without a title there are no buttons, and
 * toggling goes through changeState.
 */
package guitools.components;

import guitools.GuiInit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class CollapsePane extends JPanel {
    
    /**
     * Both buttons stay null when the pane is built without a title, which is why the listener
     * checks arrowButton before changing its icon.
     */
    JButton arrowButton = null;
    JButton titleButton = null;
    /** Collapses or expands; also used by changeState, as a pane without title has no buttons. */
    ActionListener listener = null;
    
    public CollapsePane(String title, final JPanel child, final Component toRepaint, final InternalFrame toPack) {
        // ImageIcon reads these paths relative to the working directory. The listener shows the up
        // arrow while the pane is expanded and the down arrow while it is collapsed.
        final ImageIcon arrowDownIcon = new ImageIcon("images" + File.separator + "icons" + File.separator + "arrowdown.gif");
        final ImageIcon arrowUpIcon = new ImageIcon("images" + File.separator + "icons" + File.separator + "arrowup.gif");
        
        setLayout(new BorderLayout());
        
        if (title != null) {
            titleButton = new JButton(title);
            titleButton.setHorizontalAlignment(SwingConstants.LEFT);
            titleButton.setFont(GuiInit.FONT_BOLD);
            titleButton.setFocusPainted(false);
            titleButton.setBorder(new EmptyBorder(2, 5, 0, 0));
            
            arrowButton = new JButton(arrowUpIcon);
            arrowButton.setHorizontalAlignment(SwingConstants.LEFT);
            arrowButton.setFocusPainted(false);
            arrowButton.setBorder(new EmptyBorder(2, 0, 0, 5));
            
            JPanel titlePanel = new JPanel(new BorderLayout());
            titlePanel.add(titleButton, BorderLayout.CENTER);
            titlePanel.add(arrowButton, BorderLayout.EAST);
            
            add(titlePanel, BorderLayout.NORTH);
        } else {
            // In place of a title row, an empty spacer leaves a 5 pixel gap above the child.
            JPanel pTitle = new JPanel(new BorderLayout(0, 0));
            pTitle.setBorder(new EmptyBorder(0, 0, 5, 0));
            add(pTitle, BorderLayout.NORTH);
        }
        // A 1x1 grid makes the single child fill this container. Removing the child leaves the
        // container empty, so the CENTER area can shrink.
        JPanel childContainer = new JPanel(new GridLayout(1, 1, 0, 0));
        childContainer.add(child);
        add(childContainer, BorderLayout.CENTER);
	
        listener = new ActionListener() {

            // Starts false because the child is added above, so the first toggle collapses the
            // pane.
            boolean coll = false;

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Sizes are read before the child is removed or added. For example, a 300x400
                // frame with a 150 high child becomes 300x250 on collapse, and returns to 300x400
                // on expand if the child reports the same height.
                int width = (int)toPack.getSize().getWidth();
                int height = (int)toPack.getSize().getHeight();
                int childHeight = (int)child.getSize().getHeight();
                coll = !coll;
                if(coll) {
                    if (arrowButton != null) {
                        arrowButton.setIcon(arrowDownIcon);
                    }
                    // The child is the container's only component, so removeAll detaches just the
                    // child.
                    childContainer.removeAll();
                    toPack.setSize(new Dimension(width, height - childHeight));
                } else {
                    if(arrowButton != null) {
                        arrowButton.setIcon(arrowUpIcon);
                    }
                    childContainer.add(child);
                    toPack.setSize(new Dimension(width, height + childHeight));
                }
                // Validate is needed so the layout reacts to the child being removed or re-added
                // before the repaint.
                toRepaint.validate();
                toRepaint.repaint();
            }
        };
        // the buttons only exist when a title was given
        if (titleButton != null) {
            // Both buttons share one listener, so clicking either of them flips the same flag.
            titleButton.addActionListener(listener);
            arrowButton.addActionListener(listener);
        }

    }
    
    /**
     * Goes through the buttons' listener, so the arrow icon and the frame size stay in step.
     */
    public void changeState() {
	// Passes a null event; the listener never reads its event argument.
	listener.actionPerformed(null);
    }

}
