/*
 * Builds a modal dialog listing the plug-ins found by an RAPluginManager, each with a checkbox for
 * whether it is enabled. A plug-in starts checked when its class is absent from the disabled
 * classes read by RASettingsPlugins.initFromFile. OK writes the classes of unchecked plug-ins back
 * with initToFile and asks the current GUI to refresh its plug-ins. Cancel closes without saving.
 */
package raar.gui;

import guitools.GuiInit;
import guitools.Tools;
import guitools.components.SimpleGridBagPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import raar.exception.RAErrorReporter;
import raar.plugin.RAPlugin;
import raar.plugin.RAPluginManager;
import raar.plugin.RAStandardPlugin;
import raar.settings.RASettingsPlugins;

/**
 * A window allowing the user to manage plug-ins. Possible to enable or disable
 * plugins.
 * 
 * Double-clicking on a plugin name will display the configurator
 * (if accessible).
 *
 */
@SuppressWarnings("serial")
public class RAGPluginManager extends JDialog { 
	public RAGPluginManager() { 
		
		// The dialog is owned by the current main window and is modal, so showing it blocks that
		// window until OK or Cancel disposes it.
		super(RAGui.getCurrentGui(),"Configure plug-ins",true);
		
		JLabel j;
		j = new JLabel("Select enabled plug-ins");
		j.setFont(GuiInit.FONT_BOLD);
		JLabel hint = new JLabel("Double-click a plug-in name to configure the plug-in.");
		
		JPanel d = new JPanel(new BorderLayout(3,3));
		d.setBorder(new EmptyBorder(0,5,0,5));
		d.add(j,BorderLayout.CENTER);
		d.add(hint,BorderLayout.SOUTH);
		
		getContentPane().add(d,BorderLayout.NORTH);
		
		JPanel mid = new JPanel(new BorderLayout());
		mid.setBorder(new EmptyBorder(5,5,5,5));
		
		
		// Rows stack in this panel, which sits at NORTH of a wrapper so a few rows stay at the top
		// instead of stretching to fill the scroll area.
		final SimpleGridBagPanel g = new SimpleGridBagPanel(0);
	    g.setBackground(SystemColor.text);
		
	    JPanel t = new JPanel(new BorderLayout());
	    t.setBackground(SystemColor.text);
	    t.add(g,BorderLayout.NORTH);
	    JScrollPane jp = new JScrollPane(t);
		jp.setBorder(new BevelBorder(BevelBorder.LOWERED));
		
		mid.add(jp,BorderLayout.CENTER);
		getContentPane().add(mid,BorderLayout.CENTER);
		
		final RAPluginManager man = new RAPluginManager(true);
		String[] names = man.getPluginNames();
		
		// Checkboxes and labels share index i with names; the OK handler relies on this to map
		// each checkbox back to its plug-in.
		final JCheckBox[] jc = new JCheckBox[names.length];
		final JLabel[] jl = new JLabel[names.length];
		
		// Holds the classes of disabled plug-ins, so membership is tested by class, not by name.
		Vector v = RASettingsPlugins.initFromFile();
		
		for(int i=0; i<names.length; i++) { 
			jc[i] = new JCheckBox();
			jc[i].setBackground(SystemColor.text);
			jc[i].setFocusPainted(false);
			final RAPlugin p = man.getPlugin(names[i]);
			Class c = p.getClass();
			
			jc[i].setSelected(!v.contains(c));
			// Standard plug-ins can't be toggled, so their checkbox keeps the state read from the
			// file and is saved again unchanged on OK.
			jc[i].setEnabled(!(p instanceof RAStandardPlugin));
			JPanel d2 = new JPanel(new BorderLayout());
			d2.setOpaque(false);
			d2.add(jc[i],BorderLayout.WEST);
			jl[i] = new JLabel(names[i]);
			d2.add(jl[i],BorderLayout.CENTER);
			
			
			// on double click, request configure()
			jl[i].addMouseListener(new MouseAdapter() { 
				public void mouseClicked(MouseEvent e) { 
					if(e.getClickCount()==2) { 
						// A false return from configure() is taken to mean the plug-in has nothing
						// to configure.
						if(!p.configure()) 
							RAErrorReporter.showErr("Message","This plug-in " +
									"does not require configuration.");
					}
				}
			}); 
			
			// The plug-in type is shown lower-cased in grey; a type of "Sensor" appears as "
			// (sensor) ".
			JLabel k = new JLabel(" ("+p.getPluginType().toLowerCase()+") ");
			k.setForeground(SystemColor.controlShadow);
			k.setFont(GuiInit.FONT_SMALL);
			d2.add(k,BorderLayout.EAST);
			
			
			g.add(d2);
		}
		
		JPanel d3 = new JPanel(new BorderLayout());
		JPanel m = new JPanel(new GridLayout(1,0,5,5));
		m.setBorder(new EmptyBorder(5,5,5,5));
		
		final JButton jb = new JButton("OK");
		jb.setFocusPainted(false);
		m.add(jb);
		
		final JButton jb2 = new JButton("Cancel");
		jb2.setFocusPainted(false);
		m.add(jb2);
		
		d3.add(new JSeparator(),BorderLayout.NORTH);
		d3.add(m,BorderLayout.EAST);
		getContentPane().add(d3,BorderLayout.SOUTH);
		
		setSize(300,300);
		
		Tools.centerWindow(this);
		
		jb2.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				dispose();	
			}
		}); 
		
		jb.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				// The disabled list is rebuilt from scratch, so only rows unchecked now are saved,
				// and each plug-in is looked up again by its label text, which is its name.
				Vector v = new Vector();
				for(int i=0;i<jc.length;i++) { 
					if(!jc[i].isSelected())
						v.add(man.getPlugin(jl[i].getText()).getClass());
				}
				RASettingsPlugins.initToFile(v);
				RAGui.getCurrentGui().refreshPlugins();
				dispose();	
			}
		}); 
		
		
	}
}
