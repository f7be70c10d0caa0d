/*
 * Wraps JInternalFrame so that callers put content into an inner panel (cp) instead of the real
 * content pane. This leaves room for an optional title bar. When a DockReceiver is given, a slim
 * bar is placed at the given BorderLayout position; it holds a hidden bold label, a pin button and
 * a separator. The pin button, or a double-click on the label, calls dock. Dock switches between
 * docked and undocked, swaps which of label and separator is shown, recolours the bar, and hands
 * the frame to the receiver's dock or undock. While docked, setSize resizes only the real content
 * pane.
 */
package guitools.components;

import guitools.DockReceiver;
import guitools.GuiInit;
import guitools.Tools;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class InternalFrame extends JInternalFrame {
    private JComponent sep;
    /**
     * Flipped only by dock; it decides which branch dock takes and what setSize resizes.
     */
    private boolean docked = false;
    private Container cp = new JPanel(new BorderLayout());
    /**
     * sep, title and receiver are set only when a receiver is given, so dock needs a frame built
     * with one.
     */
    private DockReceiver receiver;
    private JLabel title;
    private int initialDockLocation = -1;
    
    public InternalFrame(String title) {
        this(title, null);
    }
    
    public InternalFrame(String title, DockReceiver receiver) {
        this(title, receiver, BorderLayout.NORTH);
    }
    
    public InternalFrame(String title, DockReceiver receiver, String location) {
        super(title);
        // cp fills the CENTER of the real content pane, leaving the other border positions free
        // for the title bar.
        super.getContentPane().add(cp, BorderLayout.CENTER); 
        if (receiver == null) {
            return;
        }
        this.receiver = receiver;
        
        JPanel titleBar = new JPanel(new BorderLayout());
        // A width of 0 lets the BorderLayout stretch the bar; only the 18 pixel height matters.
        titleBar.setPreferredSize(new Dimension(0, 18));
        
        this.title = new JLabel();
        this.title.setText("  " + title);
        // The label stays hidden until the frame is docked.
        this.title.setVisible(false);
        
        this.title.setFont(GuiInit.FONT_BOLD);
        this.title.setBorder(new EmptyBorder(0, 0, 2, 0));
        this.title.setForeground(SystemColor.activeCaptionText );
        this.title.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt){
                // Only a double-click docks or undocks; single clicks are ignored.
                if (evt.getClickCount() == 2){//double-click on label
                    InternalFrame.this.dock();
                }
            }
        });
        titleBar.add(this.title, BorderLayout.CENTER);
        
        JPanel btns = new JPanel(new GridLayout(1, 1, 3, 3));
        btns.setOpaque(false);
        final JButton pin = new JButton(new ImageIcon("images" + File.separator + "icons" + File.separator + "widget_pin.gif"));
        Tools.makeMenuButton(pin, false);
        pin.setOpaque(false);
        pin.setBorder(null);	
        pin.addActionListener(new ActionListener() {      
            public void actionPerformed(ActionEvent evt) {
                InternalFrame.this.dock();
            }
        });
        btns.add(pin);
        titleBar.add(btns, BorderLayout.EAST);
        
        sep = new JSeparator(JSeparator.HORIZONTAL);
        titleBar.add(sep, BorderLayout.SOUTH);
        
        // location is a BorderLayout constraint and defaults to NORTH through the shorter
        // constructors.
        super.getContentPane().add(titleBar, location);
    }
    
    /**
     * Returns the inner panel, so callers that add to getContentPane() fill cp and not the pane
     * that also holds the title bar.
     */
    public Container getContentPane() {
        return this.cp;
    }
    
    /**
     * Pass true to reach the real content pane that holds both cp and the title bar.
     */
    public Container getContentPane(boolean origin) {
        if(origin) {
            return super.getContentPane();
        }
        return getContentPane();
    }
    
    public boolean docked() {
        return this.docked;
    }
    
    public void dock(){ 
        if(!docked) {//so dock
            sep.setVisible(false);
            title.setVisible(true);
            // The label's parent is the title bar, so this shades the whole bar while docked.
            title.getParent().setBackground(SystemColor.controlShadow);
            this.receiver.dock(this);
        } else {
            sep.setVisible(true);
            title.setVisible(false);
            title.getParent().setBackground(SystemColor.control);
            this.receiver.undock(this);
        }
        // The flag flips only after the receiver call, so docked() still reports the old state
        // while receiver.dock or receiver.undock runs.
        docked = !docked;
    }

    @Override
    public void setSize(Dimension d) {
    	// CollapsePane resizes its frame through this method, so while the frame is docked a
    	// collapse or expand changes the content pane's size instead of the frame's.
    	if (!docked) {
    		super.setSize(d);
	} else {
	    getContentPane(true).setSize(d);
	}

    }
}
