/*
 * Edits one agent's set of processes in an internal frame: the agent's process map, fetched from
 * RAGCache, sits in a scroll pane, and a toolbar plus a popup menu add, load, save, edit, remove
 * and zoom processes. Each edit goes through the agent (addProcess, removeProcess,
 * replaceProcess), sets the changed flag and calls createContentPane, which refreshes the cached
 * map and puts a star in the title. setAgent swaps in another agent's map and moves the mouse
 * listener that opens editProcess when two presses come within 500 ms. Single processes are stored
 * by Java object serialization, and whole agents through the process map's own save and load.
 */
package raar.gui;

import guitools.Tools;
import guitools.components.SimpleGridBagPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import raar.agent.RAAgent;
import raar.agent.process.RAAgentDependentProcess;
import raar.agent.process.RADebuggerProcess;
import raar.agent.process.RAInhibitProcess;
import raar.agent.process.RAProcess;
import raar.agent.process.RASpecialProcess;
import raar.agent.process.RASuppressProcess;
import raar.agent.process.actor.RAActor;
import raar.agent.process.actor.RAFactory;
import raar.agent.process.sensor.RASensor;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.external.RAExternalAgent;
import raar.external.RAExternalSensor;
import raar.external.RASensorAllowedInExternal;
import raar.graphics.RAGCache;
import raar.gui.filetools.RAGFileFilter;
import raar.gui.filetools.RAGFileUtils;
import raar.gui.filetools.RAGFileView;
import raar.plugin.RAPluginManager;
import raar.plugin.RAPluginProcess;

/**
 Graphical interface for editing processes and plans and creating agents.
 */
public class RAGEdit extends JInternalFrame {

	/**
	 * True after any edit through this frame and false after a save or setAgent; createContentPane
	 * turns it into a trailing star in the title.
	 */
	private boolean changed;

	private Container contentPane;
	/**
	 * The agent under edit; setAgent and newAgent replace it, and every cache lookup of the map
	 * uses it as the key.
	 */
	public RAAgent agent;
	/**
	 * Panel showing the current map; createMenuPopup reads its map to decide whether the
	 * selected-process submenu starts enabled.
	 */
	private RAGProcessMapPanel p;
	/**
	 * Scroll pane around p; setAgent removes it from the content pane before adding a new one, so
	 * only one map view is ever in the center.
	 */
	JScrollPane pS;

	private String errString;

	/**
	 * Rebuilt on each createMenuPopup call; besides holding the menu, its font is borrowed for the
	 * zoom label.
	 */
	private JPopupMenu componentMenu;
	/**
	 * Enabled only while the map has a selected process; the map listener updates whichever menu
	 * was built last.
	 */
	private JMenu selPMenu;
	/**
	 * Submenu that refreshPlugins empties and refills with the standard-process item and one item
	 * per plugin.
	 */
	private JMenu newP;
	private JMenuItem newSensorItem;
	private JMenuItem newFactoryItem;

	/**
	 * Both buttons start disabled and are switched by the map listener on each press, following
	 * the selection.
	 */
	private JButton saveComponentButton;
	private JButton removeComponentButton;

	/**
	 * The factory button is disabled by setAgent when the agent is external.
	 */
	private JButton newSensorButton, newFactoryButton;

	/**
	 * A 5-pixel empty margin outside a lowered bevel, used around the map's scroll pane.
	 */
	private AbstractBorder border= new CompoundBorder(new EmptyBorder(5,5,5,5), new BevelBorder(BevelBorder.LOWERED));

	/**
	 * Base of the frame title; createContentPane appends the agent name and the unsaved-changes
	 * star.
	 */
	private static String title= "Agent editor";

	/**
	  Constructor with size dimensions.
	 */
	public RAGEdit(int width, int height) {
		super(title);
		Tools.makeInternalFrame(this);
		setBounds(10, 10, width, height);
		setResizable(true);

		contentPane= getContentPane();

		// Create process map
		agent= new RAAgent();
		// The first map is built here from the fresh agent and the frame size; later code reaches
		// maps through RAGCache.cache keyed by agent.
		RAGProcessMap map= new RAGProcessMap(agent, width, height);
		listenTo(map);

		p= createMapPanel(map);
		pS= new JScrollPane(p);
		pS.setBorder(border);
		contentPane.add(pS, BorderLayout.CENTER);

		// Must run after p is assigned, because it reads p.getMap(), and before createToolBar,
		// which reads componentMenu's font.
		createMenuPopup();

		contentPane.add(createToolBar(), BorderLayout.NORTH);

		setContentPane(contentPane);

		System.gc();
	}

	private RAGProcessMapPanel createMapPanel(RAGProcessMap map) {
		RAGProcessMapPanel panel= new RAGProcessMapPanel(map);
		panel.setBorder(null);
		return panel;
	}

	private void listenTo(RAGProcessMap map) {
		// A map has one such listener, of the editor that showed it last, so that a double click
		// opens one edit frame however often the agent was set or loaded.
		MouseListener[] listeners= map.getMouseListeners();
		// Only listeners of this editor's own listener class are removed; any other mouse
		// listeners on the map stay.
		for (int i= 0; i < listeners.length; i++)
			if (listeners[i] instanceof listenToLis) map.removeMouseListener(listeners[i]);
		map.addMouseListener(new listenToLis(map));
	}

	/**
	 * Keeps the time of the last press in t and, on every press, syncs the selection-dependent
	 * controls with the map's selected process.
	 */
	private class listenToLis extends MouseAdapter {
		private long t= 0;
		private RAGProcessMap map;
		public listenToLis(RAGProcessMap map) {
			this.map= map;
		}
		public void mousePressed(MouseEvent e) {
			RAProcess sel= map.getSelectedProcess();
			boolean sen= (sel!=null);
			selPMenu.setEnabled(sen);
			saveComponentButton.setEnabled(sen);
			removeComponentButton.setEnabled(sen);

			// Two presses within 500 ms count as a double click
			if (System.currentTimeMillis()-t<500) {
				// editProcess returns at once for null, so a quick double press on empty space
				// does nothing.
				editProcess(sel);
			}
			// t is updated after the check, so quick presses chain: presses at 0, 300 and 600 ms
			// each differ by 300 ms, and both the second and the third open the editor.
			t= System.currentTimeMillis();
		}
	}

	/**
	 * Lays the toolbar out with a separator at the bottom, the add/load/save/remove buttons in the
	 * west panel, the zoom combo in the east, and an empty filler in the center.
	 */
	private Component createToolBar() {
		JToolBar bar = new JToolBar("Agent editor tools");
		bar.setLayout(new BorderLayout());
		bar.setBorder(null);
		bar.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.SOUTH);

		// Create west part
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.setBorder(null);
		bar.add(p, BorderLayout.WEST);

		JPanel p1 = new SimpleGridBagPanel(1);
		p1.setBorder(null);
		p.add(p1);


		JButton componentMenuB= new JButton("Component ",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"process16.gif"));
		Tools.makeMenuButton(componentMenuB);
		componentMenuB.setToolTipText("Add, remove or edit components");
		componentMenuB.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The popup is rebuilt on every press, which also replaces componentMenu,
				// selPMenu, newP and the sensor and factory item fields.
				createMenuPopup().show(componentMenuB, 0, componentMenuB.getHeight());
			}
		});


		ToolButton addProcessButton = new ToolButton(new ImageIcon("images"+File.separator+"icons"+File.separator+"newprocess.gif"));
		addProcessButton.setToolTipText("New process");
		addProcessButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addProcess();
			}
		});

		ToolButton addProcessMenuButton = new ToolButton(" ",
							new ImageIcon("images"+File.separator+"icons"+File.separator+
									"arrowdown.gif"));
		// The arrow beside the new-process button opens a menu listing the standard process and
		// each plugin process.
		addProcessMenuButton.setToolTipText("New process...");
		addProcessMenuButton.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				createProcessPopup().show(addProcessMenuButton, -22,
										  addProcessMenuButton.getHeight());
			}
		});

		JPanel addProcessPanel = new JPanel(new BorderLayout());
		addProcessPanel.add(addProcessButton, BorderLayout.CENTER);
		addProcessPanel.add(addProcessMenuButton, BorderLayout.EAST);
		p1.add(border(addProcessPanel));

		ToolButton addDebuggerButton = new ToolButton(new ImageIcon("images"+File.separator+"icons"+File.separator+"newmonitor.gif"));
		addDebuggerButton.setToolTipText("New monitor");
		addDebuggerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// addDebugger passes on RAException from the agent; any exception here ends in the
				// same generic message.
				try {
					addDebugger();
				} catch (Exception ex) {
					RAErrorReporter.showErr("", "Could not add a debugger process.");
				}
			}
		});

		p1.add(border(addDebuggerButton));

		ToolButton addInhibitorButton = new ToolButton(new ImageIcon("images"+File.separator+"icons"+File.separator+"newinhibitor.gif"));
		addInhibitorButton.setToolTipText("New inhibitor");
		addInhibitorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addInhibitor();
			}
		});
		p1.add(border(addInhibitorButton));

		ToolButton addSuppressorButton = new ToolButton(new ImageIcon("images"+File.separator+"icons"+File.separator+"newsuppressor.gif"));
		addSuppressorButton.setToolTipText("New suppressor");
		addSuppressorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addSuppressor();
			}
		});
		p1.add(border(addSuppressorButton));

		newSensorButton= new ToolButton(new ImageIcon("images"+File.separator+"icons"+File.separator+"newsensor.gif"));
		newSensorButton.setToolTipText("New sensor");
		newSensorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addSensor();
			}
		});
		p1.add(border(newSensorButton));

		newFactoryButton= new ToolButton(new ImageIcon("images"+File.separator+"icons"+File.separator+"newfactory.gif"));
		newFactoryButton.setToolTipText("New factory");
		newFactoryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addFactory();
			}
		});
		p1.add(border(newFactoryButton));

		ToolButton loadProcessButton= new ToolButton(new ImageIcon("images"+File.separator+"icons"+File.separator+"load.gif"));
		loadProcessButton.setToolTipText("Load component");
		loadProcessButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only NullPointerException is caught here, because loadProcess() reports its own
				// load and RAException errors.
				try {
					loadProcess();
				} catch (NullPointerException ex) {
					RAErrorReporter.showErr("Load error", "Failed loading this component");
				}
			}
		});
		p1.add(border(loadProcessButton));

		saveComponentButton= new ToolButton(new ImageIcon("images"+File.separator+"icons"+File.separator+"save.gif"));
		saveComponentButton.setToolTipText("Save component");
		saveComponentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no selection, saveProcess gets null and returns false without showing
				// anything.
				try {
					RAProcess sel=
						RAGCache.cache.getProcessMap(agent).getSelectedProcess();
					saveProcess(sel);
				} catch (NullPointerException ex) {
					RAErrorReporter.showErr("Save error", "Failed saving this component.");
				}
			}
		});
		// Stays disabled until the map listener sees a selected process.
		saveComponentButton.setEnabled(false);

		p1.add(border(saveComponentButton));

		removeComponentButton= new ToolButton(new ImageIcon(
				"images"+File.separator+"icons"+File.separator+"erase.gif"));
		// The removal runs at once with no confirmation, as the tooltip says.
		removeComponentButton.setToolTipText("Remove this component (without warning!)");
		removeComponentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeProcess();
			}
		});
		removeComponentButton.setEnabled(false);
		p1.add(border(removeComponentButton));

		JPanel p2= new SimpleGridBagPanel(1);
		JLabel label= new JLabel(" Zoom factor ");
		// componentMenu must already exist here, which the constructor's call order ensures.
		label.setFont(componentMenu.getFont());
		p2.add(label);
		final JComboBox combo= new JComboBox();
		combo.addItem("1");
		combo.addItem("1.5");
		combo.addItem("2");
		combo.addItem("2.5");
		combo.addItem("3");
		combo.addItem("5");
		combo.setSelectedIndex(0);
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each item is a decimal string, so for example "2.5" parses to 2.5 and goes to
				// sizeForFactor; all six items parse.
				double val= Double.parseDouble(""+combo.getSelectedItem());
				sizeForFactor(val);
			}
		});

		JPanel pp= new JPanel();
		pp.add(combo);
		p2.add(pp);
		p2.add(new JLabel(""));
		bar.add(p2, BorderLayout.EAST);

		// An empty panel fills the center so the west buttons and the east zoom part keep to the
		// edges.
		bar.add(new JPanel(new BorderLayout()), BorderLayout.CENTER);

		return bar;
	}

	/**
	 * Returns the component as given, so toolbar parts get no extra wrapping or border.
	 */
	private Component border(Component c) {
		return c;
	}

	/**
	 * Builds a new menu each call: the standard-process item first, then one item per plugin name
	 * reported by a new plugin manager for RAPluginProcess.
	 */
	private JPopupMenu createProcessPopup() {
		JPopupMenu menu= new JPopupMenu("New process");

		// Add standard new process
		JMenuItem item= new JMenuItem("Standard process",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"process16.gif"));
		Tools.makeMenuButton(item);
		menu.add(item);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addProcess();
			}
		});

		// Add all plugins
		final RAPluginManager pm= new RAPluginManager(RAPluginProcess.class);
		String []pluginNames= pm.getPluginNames();
		for (int npl= 0; npl<pluginNames.length; npl++) {
			final String pluginName= pluginNames[npl];
			item= new JMenuItem(pluginNames[npl],
				pm.getPlugin(pluginNames[npl]).getPluginIcon());
			menu.add(item);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The plugin is looked up again by name at click time and added through
					// loadProcess(RAProcess), which applies the external-sensor rule and marks the
					// agent changed.
					RAPluginProcess plugin= (RAPluginProcess) pm.getPlugin(pluginName);
					try {
						loadProcess(plugin);
					} catch (RAException ex) {
						RAErrorReporter.showErr(ex);
					}
				}
			});
		}


		return menu;
	}

	/**
	  Re-check for plugins. Use this method when new plugins are available to add them (if possible)
	  to this editor.
	 */
	public void refreshPlugins() {
		// newP must already be assigned; createMenuPopup sets it before calling this.
		newP.removeAll();
		// Adding a Swing component to newP takes it out of the throwaway popup; the loop works on
		// the array copy, so moving items does not disturb it.
		Component[] components= createProcessPopup().getComponents();
		for (int i= 0; i<components.length; i++)
			newP.add(components[i]);
	}

	/**
	 * Creates nothing; it updates and revalidates the cached map for the current agent and
	 * retitles the frame, e.g. "Agent editor - Walker*" while unsaved changes exist.
	 */
	private void createContentPane() {
		RAGProcessMap map= RAGCache.cache.getProcessMap(agent);
		map.update();
		map.validate();
		contentPane.validate();

		String star= (changed? "*" : "");
		setTitle(title +" - "+ agent.getName() +star);
	}

	/**
	 * Rebuilds the whole component menu and reassigns the fields the map listener and
	 * refreshPlugins use; listeners are attached after all items are added.
	 */
	private JPopupMenu createMenuPopup() {
		componentMenu= new JPopupMenu("Component");
		ImageIcon icon= new ImageIcon("images"+File.separator+"icons"+File.separator+"newprocess16.gif");
		newP= new JMenu(new NewpAction("New process...", icon));
		Tools.makeMenu(newP);
		componentMenu.add(newP);
		// Called only after newP is assigned, since refreshPlugins fills newP.
		refreshPlugins();

		JMenuItem addMonitorItem= new JMenuItem("New monitor",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"newmonitor16.gif"));
		Tools.makeMenuButton(addMonitorItem);
		componentMenu.add(addMonitorItem);

		JMenuItem addInhibitorItem= new JMenuItem("New inhibitor",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"newinhibitor16.gif"));
		Tools.makeMenuButton(addInhibitorItem);
		componentMenu.add(addInhibitorItem);

		JMenuItem addSuppressorItem= new JMenuItem("New suppressor",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"newsuppressor16.gif"));
		Tools.makeMenuButton(addSuppressorItem);
		componentMenu.add(addSuppressorItem);

		// External agents get the factory item disabled, while the sensor item stays enabled
		// because loadProcess checks sensors for these agents.
		boolean external= (agent instanceof RAExternalAgent);
		newSensorItem= new JMenuItem("New sensor",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"newsensor16.gif"));
		Tools.makeMenuButton(newSensorItem);
		componentMenu.add(newSensorItem);

		newFactoryItem= new JMenuItem("New factory",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"newfactory16.gif"));
		Tools.makeMenuButton(newFactoryItem);
		newFactoryItem.setEnabled(!external);
		componentMenu.add(newFactoryItem);

		componentMenu.add(new JSeparator());

		JMenuItem loadMenuItem= new JMenuItem("Load process",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"load16.gif"));
		Tools.makeMenuButton(loadMenuItem);

		componentMenu.add(loadMenuItem);

		componentMenu.addSeparator();

		SelPAction selPAction= new SelPAction("Selected process",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"process16.gif"));
		selPMenu= new JMenu(selPAction);

		// p is read here, so in the constructor p must be set before this method runs.
		RAProcess sel= null;
		if (p.getMap()!=null)
			sel= p.getMap().getSelectedProcess();
		selPMenu.setEnabled(sel!=null);

		Tools.makeMenu(selPMenu);
		JMenuItem item1= new JMenuItem("Edit",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"edit16.gif"));
		Tools.makeMenuButton(item1);
		JMenuItem saveMenuItem= new JMenuItem("Save",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"save16.gif"));
		Tools.makeMenuButton(saveMenuItem);
		JMenuItem removeMenuItem= new JMenuItem("Delete",
			new ImageIcon("images"+File.separator+"icons"+File.separator+"erase16.gif"));
		Tools.makeMenuButton(removeMenuItem);
		selPMenu.add(item1);
		selPMenu.add(saveMenuItem);
		selPMenu.add(removeMenuItem);
		componentMenu.add(selPMenu);

		loadMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadProcess();
			}
		});

		saveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					RAProcess sel=
						RAGCache.cache.getProcessMap(agent).getSelectedProcess();
					saveProcess(sel);
				} catch (NullPointerException ex) {
					// A null selection does not reach this handler, since saveProcess returns
					// false for null; only an exception from the lookup or the save path lands
					// here.
					RAErrorReporter.showErr("Error", "No process selected, so which one should I clone?");
				}
			}
		});

		addMonitorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					addDebugger();
				} catch (Exception ex) {
					RAErrorReporter.showErr("", "Could not add a debugger process.");
				}
			}
		});

		addSuppressorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addSuppressor();
			}
		});

		addInhibitorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addInhibitor();
			}
		});

		newSensorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addSensor();
			}
		});

		newFactoryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addFactory();
			}
		});

		item1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RAProcess sel= RAGCache.cache.getProcessMap(agent).getSelectedProcess();
				editProcess(sel);
			}
		});

		removeMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeProcess();
			}
		});

		return componentMenu;
	}

	/**
	 * Gives the submenu its label and icon only; the submenu items carry the real actions, so
	 * actionPerformed does nothing.
	 */
	private class NewpAction extends AbstractAction {
		public NewpAction(String label, Icon icon) {
			super(label, icon);
		}
		public void actionPerformed(ActionEvent e) {
		}
	}

	/**
	 * Like NewpAction: label and icon for the selected-process submenu, with an empty action.
	 */
	private class SelPAction extends AbstractAction {
		public SelPAction(String label, Icon icon) {
			super(label, icon);
		}
		public void actionPerformed(ActionEvent e) {
		}
	}


	/**
	  Returns the current agent.
	 */
	public RAAgent getAgent() {
		return agent;
	}

	/**
	 * Refuses actors other than factories and any external sensor, because both belong to the
	 * agent's fixed setup; anything else is handed to the agent for removal.
	 */
	private void removeProcess() {
		RAGProcessMap map= RAGCache.cache.getProcessMap(agent);
		RAProcess p= map.getSelectedProcess();
		// instanceof is false for null, so an empty selection passes both checks and reaches
		// removeProcess; if that throws NullPointerException, the no-selection message appears.
		if (p instanceof RAActor && !(p instanceof RAFactory)) {
			RAErrorReporter.showErr("", "You cannot remove an agent's actor; consider the actors as hardware, please.");
			return;
		}
		if (p instanceof RAExternalSensor) {
			RAErrorReporter.showErr("", "Consider this sensor as hardware, please. It was defined by the external agent architecture!");
			return;
		}

		try {
			agent.removeProcess(p);
			map.update();
			// Only a successful removal marks the agent changed; a failure leaves the flag and
			// title as they were.
			changed= true;
			createContentPane();
		} catch (RAException ex) {
			RAErrorReporter.showErr("Error", "Something went wrong when removing the process!");
			ex.printStackTrace();
		} catch (NullPointerException ex) {
			RAErrorReporter.showErr("Error", "There's no process selected, so what should I remove?");
		}
	}


	/**
	  Saves a process file. The process is <em>not</em> loaded in the current environment.
	  If the process is agent-dependent, its reference to the agent is removed while it is written.
	 */
	public boolean saveProcess(RAProcess p) {
		// Returns true only when the user approves the dialog and the file is written; null, a
		// cancelled dialog or a write error give false.
		if (p==null) return false;

		JFileChooser jf= new JFileChooser(RAGui.lastPath);
		jf.setFileFilter(new RAGFileFilter(RAGFileUtils.sbp));
		jf.setFileView(new RAGFileView());

		int value= jf.showDialog(RAGui.getCurrentGui(), "Save process");

		if (value==JFileChooser.APPROVE_OPTION) {
			File file= jf.getSelectedFile();
			// Remembering the folder makes the next file dialog open where this one ended.
			RAGui.lastPath= RAGui.stripFileName(file);
			String fname= file.toString();

			// If the trimmed, lower-cased name does not end with the process suffix, a dot and the
			// suffix are appended to the untrimmed name.
			fname= (fname.trim().toLowerCase().endsWith(RAGFileUtils.sbp))?
				(fname): (fname+"."+RAGFileUtils.sbp);
			try {
				FileOutputStream ostr= new FileOutputStream(fname);
				ObjectOutputStream ost= new ObjectOutputStream(ostr);
				// The agent reference is dropped before writing so the agent is not serialized
				// along with the process, and set back after the stream is closed.
				if (p instanceof RAAgentDependentProcess)
					((RAAgentDependentProcess)p).removeReferenceToAgent();
				ost.writeObject(p);
				ost.close();
				if (p instanceof RAAgentDependentProcess)
					((RAAgentDependentProcess)p).setReferenceToAgent(agent);
				changed= false;
				createContentPane();
			} catch (Exception ex) {
				RAErrorReporter.showErr("Save error", ex.toString() +"\nError while saving the process");
				return false;
			}
		} else return false;
		return true;
	}

	/**
	  Loads a process file. The user can select the file with a Swing file chooser.
	 */
	private void loadProcess() {
		// Reads one serialized object and hands it to loadProcess(RAProcess); a file holding
		// something other than an RAProcess fails the cast and shows the generic load error.
		JFileChooser jf= new JFileChooser(RAGui.lastPath);
		jf.setFileFilter(new RAGFileFilter(RAGFileUtils.sbp));
		jf.setFileView(new RAGFileView());

		int value= jf.showDialog(RAGui.getCurrentGui(), "Load process");

		if (value==JFileChooser.APPROVE_OPTION) {
			File file= jf.getSelectedFile();
			RAGui.lastPath= RAGui.stripFileName(file);
			String fname= file.toString();


			try {
				FileInputStream istr= new FileInputStream(fname);
				ObjectInputStream ist= new ObjectInputStream(istr);

				RAProcess p= (RAProcess)ist.readObject();
				loadProcess(p);
			} catch (Exception ex) {
				// RAExceptions, such as the external-sensor refusal, show their own text; every
				// other failure gets one generic message.
				if (ex instanceof RAException)
					RAErrorReporter.showErr(ex);
				else RAErrorReporter.showErr("Load error", "Could not load the process.");
			}
		}
	}

	/**
	  Load a process into the environment.
	 */
	public void loadProcess(RAProcess p) throws RAException {
		// Plain sensors cannot be added to an external agent; only sensors marked as allowed there
		// pass.
		if (p instanceof RASensor &&
				!(p instanceof RASensorAllowedInExternal) &&
				agent instanceof RAExternalAgent) {
			throw new RAException("The agent you're trying to add this sensor to, does not support this, because" +
					" it is an agent that reflects or simulates actual hardware.");
		}
		// The process is added first, then given the agent reference that saveProcess strips
		// before writing.
		agent.addProcess(p);
		if (p instanceof RAAgentDependentProcess)
			((RAAgentDependentProcess)p).setReferenceToAgent(agent);
		changed=true;
		createContentPane();
	}

	/**
	  Edits a new agent.
	 */
	public void setAgent(RAAgent agent) {
		// Same as setAgent(agent, false): the title is refreshed and the frame shown.
		setAgent(agent, false);
	}

	/**
	  Edits a new agent.
	 */
	public void setAgent(RAAgent agent, boolean silent) {
		// Agents that can never be edited are refused outright; agents that have already run may
		// be rewound first when RAGui.AUTO_REWIND is on.
		if (!agent.canBeEdited()) {
			RAErrorReporter.showErr("", "The agent "+ agent.getName() +" cannot be edited.");
			return;
		} else if (!agent.isEditable()) {
			if (RAGui.AUTO_REWIND) {
				if (!tryResetAgent(agent))
					RAErrorReporter.showErr(new RAException("Agent "+ agent.getName()+" not rewinded.\n\n"
							+"Editing an agent when it has already run is unsafe. You must "
							+"rewind the agent and/or the environment before you can edit it."));
			} else RAErrorReporter.showErr(new RAException("Agent "+ agent.getName()+" not rewinded.\n\n"
									+"Editing an agent when it has already run is unsafe. You must "
									+"rewind the agent and/or the environment before you can edit it."));
			// An agent that was not rewound is not opened.
			if (!agent.isEditable()) return;
		}

		// The map is fetched before this.agent changes, and listenTo moves the double-click
		// listener to it, so only the newest map opens editors.
		RAGProcessMap map= RAGCache.cache.getProcessMap(agent);

		this.agent= agent;

		listenTo(map);
		// The old scroll pane is removed before the new one is added, so the center holds just the
		// new map.
		contentPane.remove(pS);
		p= createMapPanel(map);
		pS= new JScrollPane(p);
		pS.setBorder(border);
		contentPane.add(pS, BorderLayout.CENTER);
		changed= false;
		// Silent mode skips the title refresh and showing the frame, but the factory button is
		// still updated below.
		if (!silent) {
			createContentPane();
			show();
		}

		boolean external= agent instanceof RAExternalAgent;
		newFactoryButton.setEnabled(!external);

		System.gc();
	}

	public RAAgent loadAgent(File f) throws RAException {
		try {
			// The loaded map is registered in the cache under its agent before setAgent, whose
			// cache lookup must find this map.
			RAGProcessMap map= RAGProcessMap.load(f);
			RAGCache.cache.setProcessMap(map.getAgent(), map);
			setAgent(map.getAgent());
			// The agent is returned even if setAgent refused to open it.
			return map.getAgent();
		} catch (Exception ex) {
			// RAExceptions pass through unchanged; any other failure becomes one RAException with
			// a generic message.
			if (ex instanceof RAException)
				throw (RAException)ex;
			throw new RAException("Could not load the agent. There was an unexpected error.");
		}
	}

	/**
	  Shows a load agent dialog and tries to load the specified agent.
	 */
	public RAAgent loadAgent() throws RAException {
		// Returns null when the dialog is cancelled; otherwise the result and errors of
		// loadAgent(File).
		JFileChooser jf= new JFileChooser(RAGui.lastPath);
		jf.setFileFilter(new RAGFileFilter(RAGFileUtils.sba));
		jf.setFileView(new RAGFileView());

		int value= jf.showDialog(RAGui.getCurrentGui(), "Load agent");

		if (value==JFileChooser.APPROVE_OPTION) {
			File file= jf.getSelectedFile();
			RAGui.lastPath= RAGui.stripFileName(file);
			return loadAgent(file);
		} else return null;
	}

	// Methods for process adding
	private void addProcess() {
		// Opens the edit frame with no process; this method does not set the changed flag itself.
		RAGEditFrame rgef= new RAGEditFrame(null, this);
		rgef.show();

		createContentPane();
	}

	private void addInhibitor() {
		// A default inhibitor is added directly with no dialog; an RAException from the agent is
		// shown and nothing changes.
		try {
			RAInhibitProcess p= new RAInhibitProcess();
			agent.addProcess(p);
			changed=true;
			createContentPane();
		} catch (RAException ex) {
			RAErrorReporter.showErr(ex);
		}
	}

	private void addDebugger() throws RAException {
		// A cancelled dialog gives null and adds nothing; an empty name is still accepted.
		String name= JOptionPane.showInputDialog("Please enter a name for the monitor:");
		if (name==null) return;
		RADebuggerProcess p= new RADebuggerProcess(name);
		agent.addProcess(p);
		changed=true;
		createContentPane();
	}

	private void addSuppressor() {
		try {
			RASuppressProcess p= new RASuppressProcess();
			agent.addProcess(p);
			changed=true;
			createContentPane();
		} catch (RAException ex) {
			RAErrorReporter.showErr(ex);
		}
	}

	private void addSensor() {
		// The sensor wizard handles the rest; the simulator redraw is skipped quietly when no GUI
		// or simulator is there.
		new RAGSensorWizard(this);
		try {
			RAGui.getCurrentGui().simulator.redraw(false);
		} catch (NullPointerException ex) {
		}
	}

	private void addFactory() {
		// External agents are refused here too, in addition to the disabled button and menu item.
		if (agent instanceof RAExternalAgent) {
			RAErrorReporter.showErr("", "Sorry, this agent's factory configuration reflects the actual hardware, so adding extra factories is not possible.");
			return;
		}

		new RAGFactoryWizard(this);
	}


	/**
	  Saves the current agent.
	 */
	public void saveAgent() {
		// Writes the whole agent through the cached map's save, using the agent suffix and the
		// same append-if-missing rule as saveProcess.
		JFileChooser jf= new JFileChooser(RAGui.lastPath);
		String suffix= RAGFileUtils.sba;
		jf.setFileFilter(new RAGFileFilter(suffix));
		jf.setFileView(new RAGFileView());

		int value= jf.showDialog(RAGui.getCurrentGui(), "Save agent");

		if (value==JFileChooser.APPROVE_OPTION) {
			File file= jf.getSelectedFile();
			RAGui.lastPath= RAGui.stripFileName(file);
			String str= file.toString();

			str= (str.trim().toLowerCase().endsWith(suffix))?
				(str): (str+"."+suffix);

			File f= new File(str);

			try {
				RAGCache.cache.getProcessMap(agent).save(f);
				changed= false;
				createContentPane();

				// Update the agent list
				try {
					// The agent list is refreshed after saving; the catch covers being called
					// while no GUI exists.
					RAGui.getCurrentGui().notifyAgentListChanged();
				} catch (NullPointerException ex) {
					// Whoops, we were called while no GUI was present
				}

			} catch (Exception ex) {
				RAErrorReporter.showErr(ex);
			}
		}
	}


	/**
	 * Asks first, then replaces only the agent field; createContentPane then fetches the cache's
	 * map for the new agent.
	 */
	private void newAgent() {
		String msg="This operation will remove all current components. Do you wish to proceed?";
		if (JOptionPane.showConfirmDialog(null,msg,"Question", JOptionPane.YES_NO_OPTION)==
				JOptionPane.YES_OPTION) {
			agent= new RAAgent();
			changed= false;
			createContentPane();
			System.gc();
		}
	}

	/**
	  Edits any process in this environment.
	 */
	private void editProcess(RAProcess process) {
		// Branch order matters because a process can match several types: plugins come first, and
		// a factory that is also an actor reaches the factory wizard because that branch comes
		// before the actor one.
		if (process==null) return;

		// Class-specific preparations
		if (process instanceof RAPluginProcess) {
			try {
				((RAPluginProcess)process).notifyEditRequest();
			} catch (RAException ex) {
				RAErrorReporter.showErr("", "Could not edit this process, sorry!");
			}
			return;
		} else if (process instanceof RAExternalSensor) {
			RAErrorReporter.showErr("", "You cannot edit this agent's sensor configuration" +
					" because the sensors simulate hardware.");
			return;
		} else if (process instanceof RASpecialProcess) {
			RAErrorReporter.showErr("", "This process is not editable, but I can give you this information:\n\n" +
					((RASpecialProcess)process).getDescription());
			return;
		} else if (process instanceof RASensor) {
			new RAGSensorWizard(this, (RASensor)process);
			try {
				RAGui.getCurrentGui().simulator.redraw(false);
			} catch (NullPointerException ex) {
			}
		} else if (process instanceof RAFactory) {
			new RAGFactoryWizard(this, (RAFactory)process);
		} else if (process instanceof RAActor) {
			RAErrorReporter.showErr("", "Actors are not editable, but I can give you this information:\n\n" +
					((RAActor)process).getDescription());
			return;
		} else {
			RAGEditFrame rgef= new RAGEditFrame(process, this);
			rgef.show();
		}
	}

	/**
	  Replaces a new process of the current agent. Use this only with changes result from process editing.
	 */
	public void replaceProcess(RAProcess old, RAProcess replacement) throws RAException {
		// The agent is changed first; if it throws, the map is not notified and the changed flag
		// stays as it was.
		agent.replaceProcess(old, replacement);

		// Notify the process map
		RAGProcessMap map= RAGCache.cache.getProcessMap(agent);
		map.notifyProcessReplaced(old, replacement);
		changed= true;
		createContentPane();
	}

	/**
	 * Sets the cached map's zoom factor and repaints it; the scroll pane is not resized here.
	 */
	private void sizeForFactor(double factor) {
		RAGProcessMap map= RAGCache.cache.getProcessMap(agent);
		map.setZoomFactor(factor);
		map.repaint();
	}

	/**
	 * Returns true when the agent reset without RAException; setAgent still checks isEditable
	 * afterwards before opening the agent.
	 */
	private boolean tryResetAgent(RAAgent agent) {
		try {
			agent.reset();
			System.gc();
		} catch (RAException e) {
			return false;
		}
		return true;
	}

}
