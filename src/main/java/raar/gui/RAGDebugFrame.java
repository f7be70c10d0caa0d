/*
 * Internal frame that collects monitor output in a read-only, word-wrapped text area. A toggle
 * button switches the monitor on and off. While it is off, debug() ignores every request and the
 * area shows the control background; when on, it shows the text background. debug() turns each
 * request into a line of text, appends it and scrolls to the end, and a Clear button empties the
 * area. construct builds the buttons and output into a panel and wraps it in a CollapsePane.
 */
package raar.gui;

import guitools.GuiInit;
import guitools.Tools;
import guitools.components.CollapsePane;
import guitools.components.InternalFrame;
import guitools.components.SimpleGridBagPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import raar.debug.RADebuggable;

public class RAGDebugFrame extends InternalFrame
{
    private JToggleButton doDebug;
    private JTextArea     debug;
    
    /**
     * Holds the last size given to setSize so construct can reapply it.
     */
    private Dimension size;
    
    public RAGDebugFrame()
    {
        super("Monitor output",null);
        Tools.makeInternalFrame(this);
        
        setResizable(true);
        setClosable(false);
        setIconifiable(false);
        
        construct();
    }
    
    public void setSize(Dimension d)
    {
        super.setSize(d);
        size = d;
    }
    
    private void construct()
    {
        // Emptying the content pane first means construct always builds the layout from nothing.
        getContentPane().removeAll();
        
        JPanel bPanel = new JPanel(new BorderLayout());
        
        // 0 = controls above the output, otherwise controls at the left side
        int orientation = 0;
        
        debug = new JTextArea();
        debug.setEditable(false);
        debug.setLineWrap(true);
        debug.setWrapStyleWord(true);
        debug.setCaretPosition(0);
        debug.setBackground(SystemColor.control);
        debug.setFont(GuiInit.FONT_MONO);
        debug.setBorder(new EmptyBorder(5,5,5,5));
        JScrollPane deb = new JScrollPane(debug);
        deb.setBorder(new CompoundBorder(new EmptyBorder(0,5,5,5),new BevelBorder(BevelBorder.LOWERED)));
        // The vertical scrollbar stays visible so the layout does not shift as output grows past
        // one screen.
        deb.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        bPanel.add(deb,BorderLayout.CENTER);
        
        JPanel controls = new SimpleGridBagPanel(0);
        
        controls.setBorder(new EmptyBorder(0,0,5,0));
        
        // The icon is loaded from the path images/icons/monitor16.gif relative to the working
        // directory.
        doDebug = new JToggleButton("Monitor is disabled",new ImageIcon("images"+File.separator+"icons"+File.separator+"monitor16.gif"));
        doDebug.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The button label and area background always follow the toggle state, so users
                // can see whether output is recorded.
                if(!doDebug.isSelected())
                {
                    doDebug.setText("Monitor is disabled");
                    debug.setBackground(SystemColor.control);
                }
                else
                {
                    doDebug.setText("Monitor is enabled");
                    debug.setBackground(SystemColor.text);
                }
            }
        });
        Tools.makeMenuButton(doDebug);
        doDebug.setFocusPainted(false);
        // The monitor starts disabled, so debug() drops everything until the user turns it on.
        doDebug.setSelected(false);
        controls.add(doDebug);
        
        JButton clearDebug = new JButton("Clear window",new ImageIcon("images"+File.separator+"icons"+File.separator+"monitor_clear16.gif"));
        Tools.makeMenuButton(clearDebug);
        clearDebug.setFocusPainted(false);
        clearDebug.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                debug.setText("");
                // Focus goes back to the toggle after clearing.
                doDebug.requestFocus();
            }
        });
        controls.add(clearDebug);
        
        // Otherwise the controls go in a west column beside a vertical separator, and the collapse
        // pane has no title.
        if(orientation == 0)
        {
            controls.add(new JSeparator(JSeparator.HORIZONTAL));
            bPanel.add(controls,BorderLayout.NORTH);
            
            CollapsePane cp = new CollapsePane("Monitor controls",bPanel,RAGui.getCurrentGui(),this);
            getContentPane().add(cp,BorderLayout.CENTER);
        }
        else
        {
            JPanel filler = new JPanel(new BorderLayout(0,0));
            filler.add(controls,BorderLayout.CENTER);
            filler.add(new JSeparator(JSeparator.VERTICAL),BorderLayout.EAST);
            
            bPanel.add(filler,BorderLayout.WEST);
            
            CollapsePane cp = new CollapsePane(null,bPanel,RAGui.getCurrentGui(),this);
            getContentPane().add(cp,BorderLayout.CENTER);
        }
        
        // A non-zero orientation forces 100x100; otherwise the remembered size is reapplied, if
        // one has been set.
        if(orientation != 0)
            super.setSize(new Dimension(100,100));
        else if(size != null)
            super.setSize(size);
        validate();
        repaint();
    }
    
    public void debug(Object request)
    {
        if(!doDebug.isSelected()) return;
        
        String message = "";
        // The casts pick the message in order: a RADebuggable gives its getDebugInfo text, a
        // String is used as is, and any other object becomes "Debug request from [...]" using its
        // string form.
        try
        {
            RADebuggable a = (RADebuggable)request;
            message = a.getDebugInfo();
        }
        catch(ClassCastException e)
        {
            try
            {
                message = (String)request;
            }
            catch(ClassCastException e2)
            {
                message = "Debug request from ["+request+"]";
            }
        }
        
        // The whole text is rebuilt with the new line appended, then the caret is moved to its end
        // so the scroll pane shows the newest output.
        debug.setText(debug.getText()+message+"\n");
        debug.setCaretPosition(debug.getText().length());
    }
}
