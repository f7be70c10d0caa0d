/*
 * Builds a permanent internal frame that holds the top-level task controls. It has collapsible
 * groups for the simulator world, the agents, the selected agent and the configuration, plus two
 * agent lists: agents in the world and agents not yet placed. The world and settings buttons
 * forward directly to the current RAGui. The selected-agent actions read the selection field first
 * and do nothing when it is null. notifyChange reloads both lists and then runs reselect, and
 * notifyAgentSelected recomputes which buttons are enabled, both in this frame and on the RAGui's
 * own controls of the same names. The placed list is read fresh from getWorldAgents on each
 * refresh, while the unplaced list is the local unplaced_agents vector.
 */
package raar.gui;

import guitools.GuiInit;
import guitools.Tools;
import guitools.components.CollapsePane;
import guitools.components.InternalFrame;
import guitools.components.SimpleGridBagPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import raar.agent.RAAgent;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.graphics.RAGCache;

/** Interface class for everything in the top level of the GUI. */
public class RAGTasks extends InternalFrame {

	/** Construct a new list of tasks. */
	public RAGTasks(Icon icon) {
		super("SB-MASE Tasks",null);
		setFrameIcon(icon);
		Tools.makeInternalFrame(this);
		// The frame can't be closed, maximized or iconified, so these controls stay available for
		// the whole session.
		setClosable(false);
		setMaximizable(false);
		setIconifiable(false);

		RAGui g = RAGui.getCurrentGui();
		Font b = GuiInit.FONT_BOLD;
		// Every SimpleGridBagPanel in this frame is built with this same width of 0.
		int width = 0;

		JPanel menu = new SimpleGridBagPanel(width);
		JPanel map = new JPanel(new GridLayout(0,1,0,0));

		newMap = new JButton("New background map...",
			new ImageIcon("images"+File.separator+"icons"+
			File.separator+"new_map16.gif"));
		Tools.makeMenuButton(newMap);
		newMap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RAGui.getCurrentGui().newMap();
			}
		});
		map.add(newMap);

		loadMap = new JButton("Load background map...",
			new ImageIcon("images"+File.separator+"icons"+
			File.separator+"loadmap16.gif"));
		Tools.makeMenuButton(loadMap);
		loadMap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RAGui.getCurrentGui().loadMap();
			}
		});
		map.add(loadMap);

		loadWorld = new JButton("Load simulator world...",
			new ImageIcon("images"+File.separator+"icons"+
			File.separator+"loadworld16.gif"));
		Tools.makeMenuButton(loadWorld);
		loadWorld.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RAGui.getCurrentGui().loadWorld();
			}
		});
		map.add(loadWorld);

		editMap = new JButton("Edit background map",
			new ImageIcon("images"+File.separator+"icons"+
			File.separator+"imageedit16.gif"));
		Tools.makeMenuButton(editMap);
		editMap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RAGui.getCurrentGui().editMap();
			}
		});
		// editMap and saveWorld start disabled, and only notifySafeMode turns them on, and then
		// only when the simulator already has a simulation.
		editMap.setEnabled(false);
		map.add(editMap);

		saveWorld = new JButton("Save background map...",
			new ImageIcon("images"+File.separator+"icons"+
			File.separator+"saveworld16.gif"));
		Tools.makeMenuButton(saveWorld);
		saveWorld.setEnabled(false);
		saveWorld.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RAGui.getCurrentGui().saveWorld();
			}
		});
		map.add(saveWorld);

		// Kept in the wpc field so that enableSimulator can hide the whole world group when
		// simulator mode is turned off.
		wpc = new CollapsePane("Simulator world", map, g, this);
		menu.add(wpc);
		menu.add(new JSeparator(JSeparator.HORIZONTAL));
		JPanel ag = new JPanel(new GridLayout(0,1,0,0));
		newAgent = new JButton("New agent...",
			new ImageIcon("images"+File.separator+"icons"+
			File.separator+"newagent16.gif"));
		Tools.makeMenuButton(newAgent);
		newAgent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newAgent();
			}
		});
		ag.add(newAgent);
		loadAgent = new JButton("Load agent...",
			new ImageIcon("images"+File.separator+"icons"+
			File.separator+"loadagent16.gif"));
		Tools.makeMenuButton(loadAgent);
		loadAgent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadAgent();
			}
		});
		ag.add(loadAgent);
		saveAgent = new JButton("Save agent...",
			new ImageIcon("images"+File.separator+"icons"+
			File.separator+"saveagent16.gif"));
		Tools.makeMenuButton(saveAgent);
		// Starts disabled, and notifyAgentSelected enables it once an agent listed in either list
		// is selected.
		saveAgent.setEnabled(false);
		saveAgent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAgent();
			}
		});
		ag.add(saveAgent);
		menu.add(new CollapsePane("Agents",ag,g,this));
		menu.add(new JSeparator(JSeparator.HORIZONTAL));
		getContentPane().add(menu,BorderLayout.NORTH);

		/* Middle: */
		JPanel toolsea = new SimpleGridBagPanel(width, true);

		selectedAgent = new JPanel(new GridLayout(0,1));
		// Runs while the field initializers still hold sim and ext at true, so the first build
		// adds every selected-agent button.
		createSelectedAgentPanel();
		toolsea.add(selectedAgent);
		toolsea.add(new JSeparator(JSeparator.HORIZONTAL));

		agents = new SimpleGridBagPanel(width);
		agents.setOpaque(false);
		// A single listener serves both lists, and it tells them apart by the event source.
		RAGTasks_ListListener lsl = new RAGTasks_ListListener();

		listAgentsPlaced = new JList();
		listAgentsPlaced.setBackground(SystemColor.text);
		// Bold text for agents in the world and the plain font for unplaced agents, so the two
		// lists can be told apart.
		listAgentsPlaced.setFont(b);
		listAgentsPlaced.addMouseListener(lsl);
		listAgentsPlaced.setCellRenderer(new RAGTasks_ListRenderer());
		agents.add(listAgentsPlaced);

		listAgentsUnplaced = new JList();
		listAgentsUnplaced.setBackground(SystemColor.text);
		listAgentsUnplaced.setFont(GuiInit.FONT);
		listAgentsUnplaced.addMouseListener(lsl);
		listAgentsUnplaced.setCellRenderer(new RAGTasks_ListRenderer());
		agents.add(listAgentsUnplaced);

		JPanel agentsB = new JPanel(new BorderLayout());
		agentsB.setBackground(SystemColor.text);
		agentsB.add(agents,BorderLayout.NORTH);
		// A press on the empty area below the lists deselects everything, and
		// notifyAgentSelected(null) disables all the selection-dependent buttons.
		agentsB.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				notifyAgentSelected(null);
				listAgentsPlaced.clearSelection();
				listAgentsUnplaced.clearSelection();
			}
		});
		JScrollPane listScroller = new JScrollPane(agentsB);
		listScroller.setBorder(null);
		listScroller.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		JPanel list = new JPanel(new BorderLayout());
		list.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5),
			new BevelBorder(BevelBorder.LOWERED)));
		list.add(listScroller,BorderLayout.CENTER);
		toolsea.add(list);

		CollapsePane sa = new CollapsePane("Selected agent",toolsea,g,this);
		getContentPane().add(sa,BorderLayout.CENTER);

		// South:
		JPanel settings = new SimpleGridBagPanel(width);

		JButton general = new JButton("General settings...",new ImageIcon(
			"images"+File.separator+"icons"+File.separator+"agent16.gif"));
		general.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RAGui.getCurrentGui().generalSettings();
			}
		});
		Tools.makeMenuButton(general);
		general.setFocusPainted(false);
		general.setSelected(false);
		settings.add(general);

		configurePlugins = new JButton("Configure plugins...", new ImageIcon(
			"images"+File.separator+"icons"+File.separator+"plugin16.gif"));
		Tools.makeMenuButton(configurePlugins);
		configurePlugins.setFocusPainted(false);
		configurePlugins.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RAGui.getCurrentGui().configurePlugins();
			}
		});
		settings.add(configurePlugins);

		CollapsePane c = new CollapsePane("Configuration",settings,g,this);
		// changeState is called once on the Configuration pane before it is added to the frame.
		c.changeState();

		JPanel border = new JPanel(new BorderLayout());
		border.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.NORTH);
		border.add(c,BorderLayout.CENTER);
		getContentPane().add(border,BorderLayout.SOUTH);

		this.bigContentPane = getContentPane();
		// With no selection yet, this first refresh fills both lists and leaves every
		// selection-dependent button disabled.
		notifyChange();
	}

	/** Create the 'selected agent' display panel. */
	private void createSelectedAgentPanel() {
		// Clearing the panel first makes a rebuild replace the old buttons instead of appending a
		// second set; the button fields then point at the new instances.
		selectedAgent.removeAll();
		renameAgent = new JButton("Rename...", new ImageIcon("images"+
			File.separator+"icons"+File.separator+"agentrename16.gif"));
		renameAgent.setEnabled(false);
		Tools.makeMenuButton(renameAgent);
		renameAgent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renameAgent();
			}
		});
		selectedAgent.add(renameAgent);

		editAgent = new JButton("Edit...", new ImageIcon("images"+
			File.separator+"icons"+File.separator+"edit16.gif"));
		editAgent.setEnabled(false);
		Tools.makeMenuButton(editAgent);
		editAgent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editAgent();
			}
		});
		selectedAgent.add(editAgent);

		placeAgent = new JButton("Place/move...", new ImageIcon("images"+
			File.separator+"icons"+File.separator+"placeagent16.gif"));
		Tools.makeMenuButton(placeAgent);
		placeAgent.setEnabled(false);
		placeAgent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				placeAgent();
			}
		});
		// placeAgent is always created and assigned even when it isn't shown, so the setEnabled
		// calls elsewhere never meet a null field in non-simulator mode.
		if (sim) {
			selectedAgent.add(placeAgent);
		}

		externalAgent = new JButton("Enable external agent...", new ImageIcon(
			"images"+File.separator+"icons"+File.separator+"robot16.gif"));
		Tools.makeMenuButton(externalAgent);
		externalAgent.setEnabled(false);
		externalAgent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				externalAgent();
			}
		});
		// The button exists either way; it only appears in the panel while ext is true.
		if (ext) {
			selectedAgent.add(externalAgent);
		}

		removeAgentW = new JButton("Remove from world", new ImageIcon("images"+
			File.separator+"icons"+File.separator+"erase16.gif"));
		Tools.makeMenuButton(removeAgentW);
		removeAgentW.setEnabled(false);
		removeAgentW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeAgentW();
			}
		});
		// Removing an agent from the world is only offered in simulator mode, like placing it.
		if (sim) {
			selectedAgent.add(removeAgentW);
		}

		removeAgent = new JButton("Remove completely", new ImageIcon("images"+
			File.separator+"icons"+File.separator+"erase16.gif"));
		Tools.makeMenuButton(removeAgent);
		removeAgent.setEnabled(false);
		removeAgent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeAgent();
			}
		});
		// Added in every mode, because removing an agent completely doesn't depend on the
		// simulator or on external use.
		selectedAgent.add(removeAgent);
	}


	// Action listeners:
	/** Create a new agent. */
	public void newAgent() {
		RAGui.getCurrentGui().newAgent();
	}

	/** Load up an agent. */
	public void loadAgent() {
		RAGui.getCurrentGui().loadAgent();
	}

	/** Save down the selected agent. */
	public void saveAgent() {
		RAAgent ag = selection;
		if (ag == null) {
			return;
		}
		RAGui.getCurrentGui().saveAgent(ag);
	}

	/** Rename the selected agent. */
	public void renameAgent() {
		RAAgent ag = selection;
		if (ag == null) {
			return;
		}
		RAGui.getCurrentGui().renameAgent(ag);
	}

	/** Edit the selected agent. */
	public void editAgent() {
		RAAgent ag = selection;
		if (ag == null) {
			return;
		}
		RAGui.getCurrentGui().editAgent(ag);
	}

	/** Remove the selected agent from the world. */
	public void removeAgentW() {
		RAAgent ag = selection;
		if (ag == null) {
			return;
		}
		// Does nothing for an unplaced agent, since there is nothing to take out of the world.
		if (!RAGui.getCurrentGui().agentIsInWorld(ag)) {
			return;
		}
		RAGui.getCurrentGui().removeAgentFromWorld(ag);
	}

	/** Remove the selected agent from everywhere. */
	public void removeAgent() {
		RAAgent ag = selection;
		if (ag == null) {
			return;
		}
		RAGui.getCurrentGui().removeAgentCompletely(ag);
	}

	/** Place the selected agent. */
	public void placeAgent() {
		RAAgent ag = selection;
		if (ag == null) {
			return;
		}
		// A failed placement is reported through the error reporter instead of being thrown from
		// the button handler.
		try {
			RAGui.getCurrentGui().place(ag);
		} catch (RAException e) {
			RAErrorReporter.showErr(e);
		}
	}

	/** Place the selected agent for external use. */
	public void externalAgent() {
		RAAgent ag = selection;
		if (ag == null) {
			return;
		}
		try {
			RAGui.getCurrentGui().externalAgent(ag);
			// Reached only when externalAgent didn't throw, so the lists and buttons refresh only
			// after a successful change.
			notifyChange();
		} catch (RAException e) {
			RAErrorReporter.showErr(e);
		}
	}

	/** Separate the bits of panel. */
	private JPanel wpc;

	/** Large-scale control of the bits of panel. */
	private Container bigContentPane;

	/** Useful buttons. */
	private JButton placeAgent, externalAgent, removeAgentW, removeAgent,
		renameAgent, editAgent, configurePlugins;

	/** Useful buttons. */
	private JButton newAgent, loadAgent, saveAgent;

	/** Simulator world buttons. */
	JButton newMap, loadMap, loadWorld, saveWorld, editMap;


	/** The list of unplaced agents. */
	private Vector unplaced_agents = new Vector();


	/** Set the agent list up. */
	public void notifyChange() {
		// Any exception from reading the world agents shows an empty placed list instead of
		// stopping the refresh.
		try { // Safe(ish)
			listAgentsPlaced.setListData(RAGui.getCurrentGui().getWorldAgents());
		} catch (Exception x) {
			listAgentsPlaced.setListData(new Vector());
		}
		listAgentsUnplaced.setListData(unplaced_agents);
		validate();
		requestFocus();
		// Runs after both lists have new data, so the selected index is looked up against the
		// current contents.
		reselect();
	}

	/** Do we display options re. the simulator? */
	private boolean sim = true;

	/** Do we display options re. external agents? */
	private boolean ext = true;

	/** Turn simulator mode on/off. */
	public void enableSimulator(boolean b) {
		// When the simulator is turned off, unplaced agents that can't be external are dropped.
		// Stepping i back re-checks the slot a removal shifted: with [A,B] and A removed at i=0, i
		// becomes -1, then 0, and B is checked. When b is true, nothing is removed.
		for (int i=0; i<unplaced_agents.size(); i++) {
			RAAgent a = (RAAgent)unplaced_agents.get(i);
			if (!b && !a.canBeExternal()) {
				unplaced_agents.remove(a); // Remove it from the list
				i--;
			}
		}
		sim = b;
		// Hides or shows the whole simulator world group.
		wpc.setVisible(b);
		// Rebuilds the selected-agent panel so that the place and remove-from-world buttons follow
		// the new sim value.
		createSelectedAgentPanel();
		// The lists are refreshed after the buttons are rebuilt, so the selection enables them.
		notifyChange();
		System.gc();
			validate();
			repaint();
	}

	/** Turn external agent mode on/off. */
	public void enableExternal(boolean b) {
		// Mirrors enableSimulator: turning external mode off drops the unplaced agents that can't
		// be simulated.
		for (int i=0; i<unplaced_agents.size(); i++) {
			RAAgent a = (RAAgent)unplaced_agents.get(i);
			if (!b && !a.canBeSimulated()) {
				// Stepping i back keeps the element that shifted into slot i from being skipped.
				unplaced_agents.remove(a); // Remove it from the list
				i--;
			}
		}
		ext = b;
		createSelectedAgentPanel();
		// The lists are refreshed after the buttons are rebuilt, so the selection enables them.
		notifyChange();
		System.gc();
			validate();
			repaint();
	}

	/** Turn on Safe Mode. */
	public void notifySafeMode(boolean b) {
		// The map buttons need a loaded map; when b is true, the selection-dependent buttons are
		// recomputed by reselect below.
		boolean map = RAGui.getCurrentGui().simulator.getSimulation() != null;
		// When b is false, every button listed here is disabled, and nothing re-enables them until
		// this is called again with true.
		configurePlugins.setEnabled(b);
		newMap.setEnabled(b);
		loadMap.setEnabled(b);
		loadWorld.setEnabled(b);
		editMap.setEnabled(b && map);
		saveWorld.setEnabled(b && map);
		newAgent.setEnabled(b);
		loadAgent.setEnabled(b);
		saveAgent.setEnabled(b);
		renameAgent.setEnabled(b);
		editAgent.setEnabled(b);
		placeAgent.setEnabled(b);
		externalAgent.setEnabled(b);
		removeAgentW.setEnabled(b);
		removeAgent.setEnabled(b);
		if (b) reselect();
	}

	// Agent list stuff (and some selection stuff too):
	/** An agent has been added. */
	public void notifyUnplacedAgentAdded(RAAgent n) {
		// Vector allows duplicates, so adding the same agent twice lists it twice.
		unplaced_agents.add(n);
		notifyChange();
	}

	/** Need to remove an unplaced agent. */
	public void notifyUnplacedAgentRemoved(RAAgent n) {
		// Clearing the selection first keeps the field from referring to an agent that is no
		// longer in either list when notifyChange reselects.
		if (selection == n) {
			selection = null;
		}
		unplaced_agents.remove(n);
		notifyChange();
	}

	/** Need to reselect the selected agent. */
	private void reselect() {
		notifyAgentSelected(selection);
	}

	/** Select an agent. */
	public void notifyAgentSelected(RAAgent ag) {
		// The world list is searched first. An agent found there gets ip true and a placed-list
		// index. Otherwise its index in unplaced_agents is used, and it is -1 if the agent is in
		// neither list.
		Vector w_ags = RAGui.getCurrentGui().getWorldAgents();
		int wpos = w_ags.indexOf(ag);
		boolean ip = false;
		if (ag == null) {
			// Forced to -1 so that a null agent can't count as selected, even if the world vector
			// happens to hold a null entry.
			wpos = -1; // A trick, this is
		} else {
			if (wpos != -1) {
				listAgentsPlaced.setSelectedIndex(wpos);
				listAgentsUnplaced.clearSelection();
				ip = true;
			} else {
				wpos = unplaced_agents.indexOf(ag);
				// The other list is cleared, so at most one of the two lists shows a selection.
				listAgentsUnplaced.setSelectedIndex(wpos);
				listAgentsPlaced.clearSelection();
			}
		}
		selection = ag;
		// The RAGui's own controls with the same names are kept in step with this frame's buttons;
		// wpos != -1 means the agent is listed somewhere, and removal from the world needs ip.
		RAGui.getCurrentGui().saveAgent.setEnabled((wpos != -1));
		RAGui.getCurrentGui().selAgent.setEnabled((wpos != -1));
		RAGui.getCurrentGui().removeAgent.setEnabled((wpos != -1));
		RAGui.getCurrentGui().removeAgentW.setEnabled(ip);
		this.saveAgent.setEnabled((wpos != -1));
		this.renameAgent.setEnabled((wpos != -1));
		this.editAgent.setEnabled((wpos != -1));
		this.removeAgent.setEnabled((wpos != -1));
		this.removeAgentW.setEnabled(ip);

		// With ag null, the calls inside these try blocks throw and the exceptions are swallowed,
		// leaving s and simstate false, so placing is disabled.
		boolean s = false;
		boolean simstate = false;
		try {
			s = ag.canBeSimulated();
		} catch (Exception e) { }
		try {
			simstate = RAGui.getCurrentGui().simulator.isVisible() &&
				!ag.isConnected();
		} catch (Exception e) { }
		// Placing needs all of these: the agent is listed, it can be simulated, the simulator
		// window is visible, and the agent isn't connected.
		this.placeAgent.setEnabled((wpos != -1) && s && simstate);
		RAGui.getCurrentGui().placeAgent.setEnabled((wpos != -1) && s &&
			simstate);

		boolean e = false;
		try {
			// External use needs an agent that can be external and isn't connected; this check
			// doesn't use wpos.
			e = ag.canBeExternal() && !ag.isConnected();
		} catch (Exception x) { }
		try {
			// An agent that already has a world is never offered for external use, whatever the
			// earlier check gave.
			if (ag.getWorld() != null) {
				e = false;
			}
		} catch (Exception x) { }
		this.externalAgent.setEnabled(e);
		RAGui.getCurrentGui().externalAgent.setEnabled(e);
	}

	/** An agent is selected/deselected. */
	private class RAGTasks_ListListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			JList l = (JList)e.getSource();
			selection_placed = l.equals(listAgentsPlaced);
			RAAgent n;
			try {
				// A selected value that can't be cast, or a null selection, becomes null, which
				// deselects.
				n = (RAAgent)l.getSelectedValue();
			} catch (Exception x) {
				n = null;
			}
			notifyAgentSelected(n);
			// The click that selected the agent also counts toward the double-click, so editAgent
			// acts on the agent just selected.
			if (e.getClickCount() == 2) { // Double-click
				editAgent();
			}
		}
	}

	/** Display an RAAgent. */
	private class RAGTasks_ListRenderer extends JLabel implements ListCellRenderer {
		public Component getListCellRendererComponent(JList l, Object o,
			int i, boolean sel, boolean fo) {
			// Every list element is assumed to be an RAAgent; the cast fails on anything else.
			RAAgent a = (RAAgent)o;
			setText("  "+a.getName());
			Color temp = RAGCache.cache.getAgentColor(a);
			setEnabled(l.isEnabled());
			setFont(l.getFont());
			setOpaque(true);
			// Selection swaps the colors: a selected row is drawn in the agent's cached color with
			// text in the list background color, and an unselected row is the reverse.
			if (sel) {
				setBackground(temp);
				setForeground(l.getBackground());
			} else {
				setForeground(temp);
				setBackground(l.getBackground());
			}
			return this;
		}
	}

	// Agent list stuff (and some selection stuff too):
	/** The list of placed agents. */
	private JList listAgentsPlaced;

	/** The list of unplaced agents. */
	private JList listAgentsUnplaced;

	/** What sort of agent is selected? */
	private boolean selection_placed;

	/** The panel for all agent lists. */
	private JPanel agents;

	/** The selected agent. */
	private RAAgent selection;

	/** The panels holding the selected agent's controls. */
	private JPanel selectedAgent;
}
