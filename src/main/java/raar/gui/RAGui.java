/*
 * Builds the main window: a desktop pane that hosts internal frames for the task list, agent
 * editor, map editor, simulator, external agent control and debug output, plus menu items that
 * forward to those frames or to methods here. The constructor records the single instance in a
 * static field, and other code reaches it through getCurrentGui. Worlds are saved to and loaded
 * from object streams that hold the map source followed by saved agents. Every agent passes
 * through resolveInconsistencies before it enters a world, which may ask the user to rebind
 * world-dependent processes. Menu items are enabled or disabled according to the map state, the
 * plugin settings and the safe-mode lock.
 */
package raar.gui;

import guitools.CollapseTool;
import guitools.DockReceiver;
import guitools.PlainCellRenderer;
import guitools.Tools;
import guitools.components.SimpleGridBagPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import raar.SBM;
import raar.agent.RAAgent;
import raar.agent.RAAgentFactory;
import raar.agent.RAAgentFactory_RAAgent;
import raar.agent.process.RAProcess;
import raar.agent.process.RAWorldDependentProcess;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.external.RAExternalAgent;
import raar.graphics.RAGCache;
import raar.gui.filetools.RAGFileFilter;
import raar.gui.filetools.RAGFileUtils;
import raar.gui.filetools.RAGFileView;
import raar.plugin.RAPluginManager;
import raar.settings.RASettingsLastPath;
import raar.world.RAWorld;
import raar.world.RAWorldObject;
import raar.world.factory.RAWorldReader;
import raar.world.factory.RAWorldWriter;

/**
 * The main window of the SB-MASE GUI; this class glues together the various
 * parts of the interface.
 */
public class RAGui extends DockReceiver {
    /**
     * The last path a file loading/saving dialog was open at. Null by default.
     */
    public static File lastPath;
    /**
     * Whether automatic rewinding is enabled.
     */
    public static boolean AUTO_REWIND = true;
    /**
     * Specifies whether the logo should display or not at program start.
     */
    public static boolean DRAW_LOGO = false;
    /**
     * The default dimensions of the editor frame.
     */
    public static final int ew = 640, eh = 480;
    /**
     * The margin on the edges of the screen.
     */
    public static int margin = 32;
    /**
     * The default size of the frame.
     */
    public static int fw = (int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()-2*margin,
                      fh = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight()-2*margin;
    /**
     * The size taken by an internal frame's decorations, measured at start-up.
     */
    public static int 	min_w,
                        min_h;
    /**
     * The logo image icon.
     */
    public static ImageIcon logo
                = new ImageIcon("images"+File.separator+"icons"+File.separator+"roboLogo.jpg");
    /**
     * The title icon.
     */
    public static ImageIcon icon
                = new ImageIcon("images"+File.separator+"icons"+File.separator+"raar32.gif");
    /**
     * The title text that should be used as the frame title.
     */
    public static String title = "SB-MASE " + SBM.version.substring(0, SBM.version.indexOf(" "));


    // HELPER FUNCTIONS

    private static RAGui me;

    /**
     * Displays the starter window with the logo.
     */
    public static void showStarters() {
        // Static, so it needs no RAGui instance and can run before the window exists; it passes
        // the class-wide logo, which is loaded from images/icons when the class initialises.
        RAGuiStarter.showStarters(RAGui.logo);
    }
    
    /**
     * Removes the starter window with the logo.
     */
    public static void hideStarters() {
        // Counterpart of showStarters; it just delegates to RAGuiStarter, so whatever window
        // showStarters opened is taken down there.
        RAGuiStarter.hideStarters();
    }

    // DATA FIELDS

    /**
     * The desktop in which all internal frames are placed.
     */
    private JDesktopPane desktop;

        /* INTERNAL FRAMES OF THE GUI */

    /**
     * The task internal frame.
     */
    public RAGTasks 		tasks;
    /**
     * The agent editor internal frame.
     */
    public RAGEdit 		editor;
    /**
     * The background map editor.
     */
    public RAGWorldEdit worldeditor;
    /**
     * The SB-MASE (simulator) internal frame.
     */
    public RAGSimFrame  simulator;
    /**
     * The external agent control frame.
     */
    public RAGExternalFrame external;
    /**
     * The debugging window.
     */
    public RAGDebugFrame debugger;

    /* MENU ITEMS */

    public JMenuItem
        generalSettings,
        configurePlugins;
    /**
     * Submenu for actions on the selected agent. createMenuBar creates it disabled and hangs the
     * rename, edit, place, external and both removal items under it.
     */
    public JMenu selAgent;
    /**
     * These items are public fields because their enabled state changes after construction;
     * determineSafeMode, loadMap, loadWorld and notifySimFrameClosed are the methods here that
     * toggle them, so the fields must be assigned before any of those run.
     */
    public JMenuItem
        renameAgent, editAgent, newAgent, loadAgent, saveAgent, removeAgentW, removeAgent,  placeAgent, externalAgent,
            world_new_map, world_load_map, world_load_world, world_edit_map, world_save_world;
    /**
     * setSimulatorEnabled hides this whole menu when the simulator plugin is off.
     */
    public JMenu sim_menu;
    /**
     * Both items start disabled. They are enabled once loadMap or loadWorld succeeds, and disabled
     * again by notifySimFrameClosed.
     */
    public JMenuItem
        sim_play, sim_stop;


        /* INTERNAL PANELS */

    /**
     * The drag-n-drop dock panel.
     */
    private JPanel dockPanel = new JPanel();
    /**
     * Before the constructor body runs, this returns the placeholder JPanel from the field
     * initializer; afterwards it returns the SimpleGridBagPanel that the constructor passes to
     * CollapseTool.
     */
    public JPanel getDockPanel() {
        return dockPanel;
    }
    /**
     * The drag-n-drop dock area.
     */
    private JPanel dockArea = new JPanel();
    /**
     * The constructor likewise replaces this field's initial JPanel with a BorderLayout panel, so
     * callers only get the collapsible dock area after construction.
     */
    public JPanel getDockArea() {
        return dockArea;    
    }

    // FUNCTIONAL METHODS

    /**
     * Creates the main window and its internal frames.
     */
    public RAGui() {
        // Placing the window at (-fw, -fh) keeps it off-screen while it is shown and laid out; the
        // constructor's last step moves it to (margin, margin). On a 1920x1080 screen with margin
        // 32, fw is 1856 and fh is 1016, so the final window spans 32..1888 horizontally.
        setLocation(-fw, -fh);
        setSize(fw,fh);
        // Set before anything else that might call getCurrentGui, such as the dialogs opened from
        // the child frames; constructing a second RAGui would overwrite this reference.
        me = this; // link to my self
        // From here on, error dialogs from RAErrorReporter are parented to this window.
        RAErrorReporter.setOwner(this);
        setTitle(title);
        setIconImage(icon.getImage());
        this.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        close();
                    }
                    // When the main window regains focus, every window it owns (for example open
                    // dialogs) is raised, so they are not left hidden behind the main frame.
                    public void windowActivated(WindowEvent e) {
                        // Here, we will want to bring up possible debugging window(s):
                        Window[] windows = getOwnedWindows();
                        for (int i=0; i<windows.length; i++) {
                            windows[i].toFront();
                        }
                    }
                }
        );
        JPanel contentPanel = new JPanel(new BorderLayout());
        dockArea = new JPanel(new BorderLayout());
        dockPanel = new SimpleGridBagPanel(SwingConstants.CENTER, true);
        CollapseTool.enableCollapse(dockArea, dockPanel, contentPanel);
        desktop = Tools.makeDesktop();
        JPanel desktopHolder = new JPanel(new BorderLayout());
        desktopHolder.add(desktop, BorderLayout.CENTER);
        desktopHolder.setBorder(new CompoundBorder(new EmptyBorder(0,0,0,0), new BevelBorder(BevelBorder.LOWERED)));
        contentPanel.add(desktopHolder, BorderLayout.CENTER);
        contentPanel.add(createStatusBar(),  BorderLayout.SOUTH);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getContentPane().add(createMenuBar(),BorderLayout.NORTH);
        /* We need a few settings to determine the minimum size of the window;
         * this requires the creation of a temporary internal frame that we later remove: */
        JInternalFrame j_test = new JInternalFrame("test");
            j_test.setSize(200,200);
            desktop.add(j_test);
        // The outer size minus the content pane size gives the decoration overhead. If the content
        // pane measured 190x170 inside the 200x200 test frame, min_w would be 10 and min_h 30.
        // Both values are static so that other frames can read them.
        min_w = j_test.getWidth() - j_test.getContentPane().getWidth();
        min_h = j_test.getHeight()- j_test.getContentPane().getHeight();
            // The test frame is removed before it is ever shown, so only the two measurements
            // remain.
            desktop.remove(j_test);
        j_test = null;
        // show the window (still off-screen) before the children are laid out
        this.show();
        // Validation must come before constructChildren, because that method sizes the debugger
        // from desktop.getSize(), which has no real value until the window has been shown and laid
        // out.
        this.validate();
        constructChildren();
        // The window moves on-screen only after all child frames exist and are placed.
        this.setLocation(margin,margin);
    }

    public static RAGui getCurrentGui() {
        return me;
    }

    /**
     * Both the window-closing listener and the Exit menu item end here. The last-used path is
     * written out through RASettingsLastPath before the JVM exits, so any other cleanup has to be
     * placed before System.exit.
     */
    public void close() {
        RASettingsLastPath.initToFile();
        System.exit(0);
    }

    /* CREATES THE STATUS BAR: NOTHING ELSE */
    private boolean b_collapsed = false;
    /**
     * Returns an empty BorderLayout panel, which the constructor places at the south edge of the
     * content panel.
     */
    private JPanel createStatusBar() {
        JPanel pan = new JPanel(new BorderLayout(0,0));
        return pan;
    }

    /* CREATES THE OS-TYPE MENU BAR */
    private boolean stopLock = false;
    /**
     * Creates the Program, Simulation, Agent and Help menus and assigns the public menu item
     * fields. The constructor calls this before constructChildren, so these fields are never null
     * when determineSafeMode or notifySimFrameClosed later touch them.
     */
    private JPanel createMenuBar() {
        boolean _collapseStatusBar = true;
        JPanel p_menuBar = new JPanel(new BorderLayout());
            JPanel p_west = new JPanel(new BorderLayout()),
                   mb = new SimpleGridBagPanel(1);
                JMenuBar menuBar = new JMenuBar();
                    menuBar.setBorder(null);
                        JMenu program = new JMenu("Program");
                        Tools.makeMenu(program);
                    // Opens the debug frame through showDebug, which leaves it alone if it is
                    // docked.
                    JMenuItem monitor = new JMenuItem("Show monitor output (debug)", new ImageIcon("images"+File.separator+"icons"+File.separator+"monitor16.gif"));
                    Tools.makeMenuButton(monitor);
                    monitor.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            showDebug();
                        }
                    });
                    program.add(monitor);
                        program.add(new JSeparator());
                    // Kept in a field because determineSafeMode disables plugin configuration
                    // while a run holds the world.
                    configurePlugins = new JMenuItem("Configure plug-ins...", new ImageIcon("images"+File.separator+"icons"+File.separator+"plugin16.gif"));
                    Tools.makeMenuButton(configurePlugins);
                    configurePlugins.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            configurePlugins();
                        }
                    });
                    program.add(configurePlugins);
                    generalSettings = new JMenuItem("General settings...", new ImageIcon("images"+File.separator+"icons"+File.separator+"agent16.gif"));
                    Tools.makeMenuButton(generalSettings);
                    generalSettings.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            generalSettings();
                        }
                    });
                    program.add(generalSettings);
                        program.add(new JSeparator());
                    // Goes through the current GUI instance rather than this, reaching the same
                    // close routine as the window's close button.
                    JMenuItem quit = new JMenuItem("Exit", new ImageIcon("images"+File.separator+"icons"+File.separator+"exit16.gif"));
                    Tools.makeMenuButton(quit);
                    quit.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            RAGui.getCurrentGui().close();
                        }
                    });
                    program.add(quit);
                menuBar.add(program);
                    sim_menu = new JMenu("Simulation");
                    Tools.makeMenu(sim_menu);
                    world_new_map = new JMenuItem("New background map...", new ImageIcon("images"+File.separator+"icons"+File.separator+"new_map16.gif"));
                    Tools.makeMenuButton(world_new_map);
                    world_new_map.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            newMap();
                        }
                    });
                    sim_menu.add(world_new_map);
                    world_load_map = new JMenuItem("Load background map...", new ImageIcon("images"+File.separator+"icons"+File.separator+"loadmap16.gif"));
                    Tools.makeMenuButton(world_load_map);
                    world_load_map.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            loadMap();
                        }
                    });
                    sim_menu.add(world_load_map);
                    world_load_world = new JMenuItem("Load simulator world...", new ImageIcon("images"+File.separator+"icons"+File.separator+"loadworld16.gif"));
                    Tools.makeMenuButton(world_load_world);
                    world_load_world.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            loadWorld();
                        }
                    });
                    sim_menu.add(world_load_world);
                    world_edit_map = new JMenuItem("Edit background map", new ImageIcon("images"+File.separator+"icons"+File.separator+"imageedit16.gif"));
                    Tools.makeMenuButton(world_edit_map);
                    world_edit_map.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            editMap();
                        }
                    });
                    // Editing and saving need a simulation with a loaded map, so both items start
                    // disabled until loadMap or loadWorld succeeds.
                    world_edit_map.setEnabled(false);
                    sim_menu.add(world_edit_map);
                    world_save_world = new JMenuItem("Save background map...", new ImageIcon("images"+File.separator+"icons"+File.separator+"saveworld16.gif"));
                    Tools.makeMenuButton(world_save_world);
                    world_save_world.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            saveWorld();
                        }
                    });
                    world_save_world.setEnabled(false);
                    sim_menu.add(world_save_world);
                        sim_menu.add(new JSeparator());
                    sim_play = new JMenuItem("Run/pause", new ImageIcon("images"+File.separator+"icons"+File.separator+"sim_play16.gif"));
                    Tools.makeMenuButton(sim_play);
                    sim_play.setEnabled(false);
                    // Ctrl+Alt+Space; the accelerator only fires once the item is enabled.
                    sim_play.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
                    sim_play.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
							// Any exception from pressPlay is reduced to a single generic message,
							// and its details are not shown.
							try {
								simulator.pressPlay();
							} catch (Exception exe) {
								RAErrorReporter.showErr("", "Could not start the simulation.");
							}   
                        }
                    });
                    sim_menu.add(sim_play);
                    sim_stop = new JMenuItem("Rewind", new ImageIcon("images"+File.separator+"icons"+File.separator+"sim_stop16.gif"));
                    Tools.makeMenuButton(sim_stop);
                    sim_stop.setEnabled(false);
                    sim_stop.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
                    sim_stop.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // (stopLock prevents the user from double-clicking the button).
                            if (stopLock) return;
							try {
                                stopLock = true;
                                simulator.pressRewind();            
                                stopLock = false;
                            } catch (Exception exe) {
                                RAErrorReporter.showErr("", "Could not rewind the simulation.");
                                stopLock = false;
                            }
                        }
                    });
                    sim_menu.add(sim_stop);
                menuBar.add(sim_menu);
                    // Each Agent item forwards to the RAGTasks frame, so these items rely on
                    // constructChildren having created tasks before they are used.
                    JMenu agenL = new JMenu("Agent");
                    Tools.makeMenu(agenL);
                    newAgent = new JMenuItem("New agent...", new ImageIcon("images"+File.separator+"icons"+File.separator+"newagent16.gif"));
                    Tools.makeMenuButton(newAgent);
                    newAgent.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            tasks.newAgent();
                        }
                    });
                    agenL.add(newAgent);
                    loadAgent = new JMenuItem("Load agent...", new ImageIcon("images"+File.separator+"icons"+File.separator+"loadagent16.gif"));
                    Tools.makeMenuButton(loadAgent);
                    loadAgent.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            tasks.loadAgent();
                        }
                    });
                    agenL.add(loadAgent);
                    saveAgent = new JMenuItem("Save agent...", new ImageIcon("images"+File.separator+"icons"+File.separator+"saveagent16.gif"));
                    // Saving starts disabled; this class only enables it again through
                    // determineSafeMode.
                    saveAgent.setEnabled(false);
                    Tools.makeMenuButton(saveAgent);
                    saveAgent.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            tasks.saveAgent();
                        }
                    });
                    agenL.add(saveAgent);
                        agenL.add(new JSeparator(SwingConstants.HORIZONTAL));
                    // An AbstractAction is used only to give the submenu a name and icon; its
                    // actionPerformed is empty because a submenu acts through its items.
                    selAgent = new JMenu(new AbstractAction("Selected agent", new ImageIcon("images"+File.separator+"icons"+File.separator+"agent16.gif")) {
                        public void actionPerformed(ActionEvent e) {}
                    });
                    selAgent.setEnabled(false);
                    Tools.makeMenu(selAgent);
                    agenL.add(selAgent);
                    renameAgent = new JMenuItem("Rename...", new ImageIcon("images"+File.separator+"icons"+File.separator+"agentrename16.gif"));
                    Tools.makeMenuButton(renameAgent);
                    renameAgent.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            tasks.renameAgent();
                        }
                    });
                    selAgent.add(renameAgent);
                    editAgent = new JMenuItem("Edit...", new ImageIcon("images"+File.separator+"icons"+File.separator+"edit16.gif"));
                    Tools.makeMenuButton(editAgent);
                    editAgent.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            tasks.editAgent();
                        }
                    });
                    selAgent.add(editAgent);
                    placeAgent = new JMenuItem("Place/move...", new ImageIcon("images"+File.separator+"icons"+File.separator+"placeagent16.gif"));
                    Tools.makeMenuButton(placeAgent);
                    placeAgent.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            tasks.placeAgent();
                        }
                    });
                    selAgent.add(placeAgent);
                    externalAgent = new JMenuItem("Enable external agent...", new ImageIcon("images"+File.separator+"icons"+File.separator+"robot16.gif"));
                    Tools.makeMenuButton(externalAgent);
                    externalAgent.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            tasks.externalAgent();
                        }
                    });
                    selAgent.add(externalAgent);
                    removeAgentW = new JMenuItem("Remove from simulator world", new ImageIcon("images"+File.separator+"icons"+File.separator+"erase16.gif"));
                    // Removal from the world starts disabled, unlike complete removal, because at
                    // start-up no agent is in any world.
                    removeAgentW.setEnabled(false);
                    Tools.makeMenuButton(removeAgentW);
                    removeAgentW.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            tasks.removeAgentW();
                        }
                    });
                    selAgent.add(removeAgentW);
                    removeAgent = new JMenuItem("Remove completely", new ImageIcon("images"+File.separator+"icons"+File.separator+"erase16.gif"));
                    Tools.makeMenuButton(removeAgent);
                    removeAgent.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            tasks.removeAgent();
                        }
                    });
                    selAgent.add(removeAgent);
                menuBar.add(agenL);
                    JMenu help = new JMenu("Help");
                    Tools.makeMenu(help);
                    JMenuItem manual = new JMenuItem("Help", new ImageIcon("images"+File.separator+"icons"+File.separator+"help16.gif"));
                    // The Help item is created disabled, so help() cannot be reached from this
                    // menu.
                    manual.setEnabled(false);
                    Tools.makeMenuButton(manual);
                    manual.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            help();
                        }
                    });
                    help.add(manual);
                    help.add(new JSeparator());
                    JMenuItem about = new JMenuItem("About", new ImageIcon("images"+File.separator+"icons"+File.separator+"empty16.gif"));
                    Tools.makeMenuButton(about);
                    about.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            about();
                        }
                    });
                    help.add(about);
                menuBar.add(help);
            mb.add(menuBar);
            p_west.add(mb,BorderLayout.WEST);
        p_menuBar.add(p_west, BorderLayout.CENTER);
        JPanel p_east = new JPanel(new BorderLayout(0,0));
            p_east.setBorder(null);
            p_east.setPreferredSize(new Dimension(0,0));
            if (_collapseStatusBar) return p_east;
        return p_menuBar;
    }

    /**
     * Width of the left column that holds the task and debug frames; the editor and simulator
     * frames are placed at x = aw + 10 to sit just right of it.
     */
    private int aw=160;
    /**
     * Written by the OK and Cancel listeners of the modal dialog in resolveInconsistencies and
     * read once show() returns. It is a field because anonymous listeners cannot assign a local
     * variable.
     */
    private boolean resolved = false;

    /**
     * Lays out the children. Tasks sit at (0,0) with size 160x520, the debugger below at (0,520)
     * fills the remaining desktop height (a desktop 1000 tall gives it 480), the editor sits at
     * (170,10) with size 640x480, and the world editor at (32,32) with size 480x360. The editor
     * and world editor are added but not shown.
     */
    private void constructChildren() {
       int w = aw,
            h = (int)desktop.getSize().getHeight()-520;
        debugger = new RAGDebugFrame();
            debugger.setFrameIcon(new ImageIcon("images"+File.separator+"icons"+File.separator+"monitor16.gif"));
            debugger.setLocation(0,520);
            debugger.setSize(new Dimension(w,h));
        desktop.add(debugger);
        debugger.show();
        h = 520;
        tasks = new RAGTasks(new ImageIcon("images"+File.separator+"icons"+File.separator+"agent16.gif"));
        tasks.setLocation(0,0);
        tasks.setSize(new Dimension(w,h));
        desktop.add(tasks);
        tasks.show();
        w = ew;
        h = eh;
        editor = new RAGEdit(w,h);
            editor.setFrameIcon(new ImageIcon("images"+File.separator+"icons"+File.separator+"edit16.gif"));
            editor.setBounds(aw+10,10,w,h);
        desktop.add(editor);
        worldeditor = new RAGWorldEdit();
            worldeditor.setFrameIcon(new ImageIcon("images"+File.separator+"icons"+File.separator+"image16.gif"));
            worldeditor.setBounds(32, 32, w-160, h-120);
        desktop.add(worldeditor);
        constructSimFrame();
        // The frames are synced with the plugin settings only after tasks and editor exist,
        // because setExternalEnabled reads editor.getAgent() and both setters call into tasks.
        setSimulatorEnabled( isSimulatorEnabled() );
        constructExtFrame();
        setExternalEnabled( isExternalEnabled() );
   }

    /**
     * Replaces the simulator field with a fresh frame. It is called at start-up, from
     * notifySimFrameClosed, and from setSimulatorEnabled when no frame exists; callers that need
     * the old bounds restore them afterwards.
     */
    private void constructSimFrame() {
        simulator = new RAGSimFrame();
            simulator.setFrameIcon(new ImageIcon("images"+File.separator+"icons"+File.separator+"world16.gif"));
            simulator.setLocation(aw+10,10);
        desktop.add(simulator);
    }

    /**
     * Same pattern as constructSimFrame, for the external agent control frame.
     */
    private void constructExtFrame() {
        external = new RAGExternalFrame();
            external.setFrameIcon(new ImageIcon("images"+File.separator+"icons"+File.separator+"robot16.gif"));
            external.setLocation(aw+10,10);
        desktop.add(external);
    }

    /**
     * Uses the same rule as saveWorld's mode choice: a world without agents is saved as a map,
     * otherwise as a world. For example, zero agents gives "Save background map...". If there is
     * no simulation yet, the exception is swallowed and the labels keep their previous text.
     */
    private void adaptSaveWorld() {
        try {
            if (simulator.getSimulation().getWorld().getAgents().size() == 0) {
                tasks.saveWorld.setText("Save background map...");
                world_save_world.setText("Save background map...");
            } else {
                tasks.saveWorld.setText("Save simulator world...");
                world_save_world.setText("Save simulator world...");
            }
        } catch (Exception e) {}
    }

    /**
     * Loads the template map with rebindDir false, so lastPath is not moved to the templates
     * folder, and opens the map editor only if that load returned true.
     */
    public void newMap() {
        File f = new File("templates"+File.separator+"new_map.sbv");
        if (!f.exists()) {
            RAErrorReporter.showErr("Error","New map template is missing, please reinstall this product!");
            return;
        }
        if (loadMap(f, false))
            editMap();
    }

    /* DIALOG FOR LOADING THE BACKGROUND MAP */
    public boolean loadMap() {
        /* FILE-CHOOSER */
        JFileChooser fc = new JFileChooser(lastPath);
            fc.setFileFilter(new RAGFileFilter(RAGFileUtils.sbv));
            fc.setFileView(new RAGFileView());
        int retVal = fc.showDialog(RAGui.getCurrentGui(), "Load map");
        // Cancelling the chooser returns false without touching the current world.
        if (retVal == JFileChooser.APPROVE_OPTION) return loadMap(fc.getSelectedFile(), true);
        return false;
    }
    /**
     * If the simulator frame refuses to close its current world, nothing changes and false is
     * returned. Only files the user picked move lastPath; the newMap template does not.
     */
    public boolean loadMap(File file, boolean rebindDir) {
        if (!simulator.tryCloseFrame()) {
            RAErrorReporter.showErr("","Since the current simulator world could not be closed, you cannot load a new one.");
            return false;
        }
        if (rebindDir) lastPath = stripFileName(file);

        String p = file.toString();

        try {
            simulator.loadBackgroundImage(new File(p));
            simulator.show();
            // The world editor was bound to the previous world through setWorld, so it is hidden
            // before the new map replaces that world.
            if (worldeditor.isVisible()) worldeditor.setVisible(false);
            // Each map-dependent item, in both the menu and the task frame, becomes usable now
            // that a simulation exists.
            world_edit_map.setEnabled(true);
            world_save_world.setEnabled(true);
            tasks.editMap.setEnabled(true);
            tasks.saveWorld.setEnabled(true);
            sim_play.setEnabled(true);
            sim_stop.setEnabled(true);
            adaptSaveWorld();
                    tasks.notifyChange();
                    return true;
        } catch (RAException RAEE) {
            RAErrorReporter.showErr("","Could not set this background map. Sorry.");
                    return false;
    }
    }
    /* ACTION: EDITS THE BACKGROUND MAP */
    public void editMap() {
        // Both guards are needed: the frame exists from start-up, but it has no simulation until a
        // map or world is loaded.
        if (simulator == null) return;
        if (simulator.getSimulation() == null) return;
        worldeditor.show();
        worldeditor.setWorld(simulator.getSimulation().getWorld());
    }
    /* UPDATES THE MAP WITHOUT DETERIORATING THE WORLD */
    public void updateMap(String source) throws RAException {
        // Replaces the map while keeping the agents. Every agent is reset and taken out, the new
        // world is installed, and then each agent is re-added at its position and rotation only if
        // resolveInconsistencies accepts it for the new world. Agents that are rejected stay in
        // the unplaced list.
        try {
            RAWorldReader raWR = new RAWorldReader(source);
            RAWorld w = raWR.getWorld();
            // The list is copied because removeAgentFromWorld removes from the world's own agent
            // Vector, which would shift the indices during the loop.
            Vector agents = new Vector(simulator.getSimulation().getWorld().getAgents());
            RAAgent[] ras = new RAAgent[agents.size()];
            RAAgent ra;
            for (int i=0; i<agents.size(); i++) {
                ra = (RAAgent)agents.get(i);
                ra.reset();
                removeAgentFromWorld(ra);
                ras[i] = ra;
            }
            simulator.loadBackgroundImage(w);
            for (int i=0; i<ras.length; i++) {
                if (resolveInconsistencies(ras[i])) {
                    addAgentToWorld(ras[i], ras[i].getPosition(), ras[i].getRotation());
                }
            }
            simulator.redraw(false);
            notifyAgentListChanged();
                    adaptSaveWorld();
        } catch (Exception e) {
            throw new RAException("Could not update the world.");
    }
    }
    /* DIALOG FOR LOADING A WORLD */
    public void loadWorld() {
        JFileChooser fc;
            fc = new JFileChooser(lastPath);
            fc.setFileFilter(new RAGFileFilter(RAGFileUtils.sbw));
            fc.setFileView(new RAGFileView());
        int retVal = fc.showDialog(RAGui.getCurrentGui(), "Load simulator world");
        if (retVal == JFileChooser.APPROVE_OPTION) {
            /* BEFORE WE ATTEMPT TO LOAD A WORLD, WE NEED TO CLOSE PREVIOUS WORLDS */
            if (!simulator.tryCloseFrame()) {
                RAErrorReporter.showErr("","Since the current simulator world could not be closed, you cannot load a new one.");
                return;
            }
            /* CONTINUING... */
            try {
                File file = fc.getSelectedFile();
                // lastPath is updated before loading, so the chooser reopens in this directory
                // even if the load then fails.
                lastPath = stripFileName(file);
                loadWorld(file);
                /* LOAD THE SIMULATOR FRAME MAIN... */
                simulator.show();
                tasks.notifyChange();
                world_edit_map.setEnabled(true);
                world_save_world.setEnabled(true);
                tasks.editMap.setEnabled(true);
                tasks.saveWorld.setEnabled(true);
                sim_play.setEnabled(true);
                sim_stop.setEnabled(true);
                    tasks.notifyChange();
            } catch (RAException e) {
                RAErrorReporter.showErr(e);
            }
        }
    }
        /** Loads a world file from disk, together with the agents stored in it. */
        public void loadWorld(File file) throws RAException {
        // The stream format matches saveWorld(File): first a String with the map source, then one
        // saved agent per object. Each object is turned back into an RAGProcessMap. Reading
        // normally stops at EOFException, because the writer appends no null terminator.
        ObjectInputStream ois = null;
        Object o = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
                    String p = (String)ois.readObject();
                    Vector v = new Vector();
                    o = null;
                    try {
                        while ((o = ois.readObject()) != null) v.add( RAGProcessMap.load(o) );
                    } catch (EOFException EOF) {}
            ois.close();
            // The background is installed only after the stream is closed, and the agents are
            // added afterwards, because resolveInconsistencies needs the simulation's world to
            // exist.
            simulator.loadBackgroundImage(p);
            RAAgent r;
            RAGProcessMap rm;
                    for (int i=0; i<v.size(); i++) {
                rm = (RAGProcessMap)v.get(i);
                        r = rm.getAgent();
                        // The process map is cached before resolveInconsistencies runs, because
                        // that method reads it from RAGCache when the user rebinds processes.
                        RAGCache.cache.setProcessMap(r,rm);
                        // An agent that is rejected here is neither added to the world nor
                        // reported to tasks.
                        if (resolveInconsistencies(r)) {
                            simulator.getSimulation().getWorld().addAgent(r);
                            r.notifyAddedToWorld(simulator.getSimulation().getWorld());
                            tasks.notifyAgentSelected(r);
                        }
            }
            notifyAgentListChanged();
            adaptSaveWorld();
            // Also, if we are showing the map, close it...
            if (worldeditor.isVisible())
                worldeditor.setVisible(false);
        } catch (Exception e) {
            // Every failure, including a wrong object type in the stream, becomes the same
            // RAException.
            throw new RAException("Could not load the file given, sorry.");
        }
    }
    /* DIALOG FOR THE SAVING OF THE WORLD */
    public void saveWorld() {
        /* HOW DO WE SAVE (MAP OR WORLD): */
        int mode = 0;
        // mode 1 means the world has no agents and is written as a background map (.sbv) by
        // RAWorldWriter; mode 0 writes a full world (.sbw) as an object stream.
        RAWorld world = simulator.getSimulation().getWorld();
        if (world.getAgents().size() == 0) {
            mode = 1;
        }
        /* FILE-CHOOSER */
        JFileChooser fc = new JFileChooser(lastPath);
            fc.setFileFilter(new RAGFileFilter((mode!=0)?RAGFileUtils.sbv:RAGFileUtils.sbw));
            fc.setFileView(new RAGFileView());
        int retVal = fc.showDialog(RAGui.getCurrentGui(), (mode!=0)?"Save background map":"Save simulator world");
        if (retVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            lastPath = stripFileName(file);
            String p = file.toString();
            // The extension is appended when missing; the check is case-insensitive, so "run"
            // becomes "run.sbw" while "Run.SBW" is left unchanged.
            if (mode!=0) {
                if (!(p.trim().toLowerCase().endsWith(RAGFileUtils.sbv)))
                    p += "."+RAGFileUtils.sbv;
            } else {
            if (!(p.trim().toLowerCase().endsWith(RAGFileUtils.sbw)))
                p += "."+RAGFileUtils.sbw;
            }
            file = new File(p);
            try {
                if (mode!=0) {
                    RAWorldWriter w = new RAWorldWriter(world);
                    w.write(file);
                } else {
                    // After writing, the file is read back with loadWorld(File), so the world on
                    // screen is rebuilt from exactly what was saved.
                    saveWorld(file);
                    loadWorld(file);
                    simulator.redraw(false);
                    tasks.notifyChange();
                }
            } catch (Exception e) {
                RAErrorReporter.showErr("","Could not save the world (or map). Sorry. Maybe Greenpeace can help you overcome the fact that this program isn't capable of everything.");
            }
        }
    }
    /* LOWER-LEVEL SAVE WORLD METHOD */
    public void saveWorld(File file) throws RAException {
        // Similar to the loadWorld method, we do a simple thing: we aggregate all data to save
        //   and then simply put all in a file.

        RAWorld world = simulator.getSimulation().getWorld();
        // The map source is written first so that loadWorld(File) can read it back as the leading
        // String.
        String p = world.getSourceCode();

        //@ WRITE THE AGENTS:
        Vector agents = world.getAgents();
        Object[] al = new Object[agents.size()];
        RAAgent a;
        for (int i=0; i<al.length; i++) {
            a = (RAAgent)agents.get(i);
                // Each agent is converted through its cached process map. The finally block hands
                // the references back for every entry by the same index, whether or not the write
                // succeeded.
                al[i] = RAGCache.cache.getProcessMap(a).getSaveableAgent();
        }

        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
                oos.writeObject(p);
            for (int i=0; i<al.length; i++) oos.writeObject(al[i]);
            oos.close();
        } catch (Exception e) {
            throw new RAException("Could not save to the file given, sorry.");
        } finally {
            // give the agents' processes their reference back, saved or not
            for (int i=0; i<al.length; i++)
                RAGCache.cache.getProcessMap((RAAgent)agents.get(i)).giveReferencesBack((RAAgentSaved)al[i]);
        }
    }

    /**
     * Lists the RAAgentFactory plugin names. The base RAAgent model is swapped to the front when
     * the simulator is on and removed when it is off; for example, [A, RAAgent, B] becomes
     * [RAAgent, A, B]. When external control is off, models whose new agent cannot be simulated,
     * or whose creation throws RAException, are removed. Each removal decrements i so the next
     * element is not skipped.
     */
    public void newAgent() {
        final JDialog dlg = new JDialog(RAGui.getCurrentGui(), "Please select an agent model", true);
        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg.setSize(300,300);
        Tools.centerWindow(dlg);
        Container dlgPan = dlg.getContentPane();
            JPanel main = new JPanel(new GridLayout(1,1));
            main.setBorder(new EmptyBorder(5,5,5,5));
                final JList agenL = new JList();
                JScrollPane agenLP = new JScrollPane(agenL);
                agenLP.setBorder(new BevelBorder(BevelBorder.LOWERED));
                    main.add(agenLP);
            dlgPan.add(main, BorderLayout.CENTER);
            JPanel foot = new JPanel(new BorderLayout());
                JPanel buttons = new JPanel(new GridLayout(1,0,5,5));
                buttons.setBorder(new EmptyBorder(5,5,5,5));
                    JButton b_ok = new JButton("OK");
                buttons.add(b_ok);
                    JButton b_c = new JButton("Cancel");
                buttons.add(b_c);
            foot.add(new JSeparator(), BorderLayout.NORTH);
            foot.add(buttons, BorderLayout.EAST);
        dlgPan.add(foot,BorderLayout.SOUTH);

        /* CONSTRUCT A LIST OF MODELS */
        final RAPluginManager man = new RAPluginManager(RAAgentFactory.class);
        Vector models = new Vector();
        String[] ms = man.getPluginNames();
            for (int i=0; i<ms.length; i++) models.add(ms[i]);
        String RAAgentName = (new RAAgentFactory_RAAgent()).getPluginName();
        for (int i=0; i<models.size(); i++) {
            String m = "" + models.get(i);
            if ( m.equals(RAAgentName) ) {
                if (isSimulatorEnabled()) {
                    String s = "" + models.get(0);
                    models.set(0, m);
                    models.set(i, s);
                } else {
            models.remove(i);
                    i--;
                }
            } else if (!isExternalEnabled() && m!="") {
                    try {
                        if (!((RAAgentFactory)man.getPlugin(m)).getNewAgent().canBeSimulated())
                            throw new RAException("Bad agent");
            } catch (RAException RAEE) {
                models.remove(i);
                        i--;
            }
            }
        }
        // lc records whether there is anything to show; it is computed before any listener runs.
        agenL.setListData(models);
            boolean lc = models.size() > 0;
        b_c.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { dlg.dispose(); }});
        b_ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent  e) {
                try {
                    String pluginName = ""+agenL.getSelectedValue();
                    // Only a selection whose text is blank is ignored; otherwise the named factory
                    // creates the agent and the dialog closes on success.
                    if (pluginName.trim().length()==0) return;
                    RAAgent r = ((RAAgentFactory)man.getPlugin(pluginName)).getNewAgent();
                    newAgent(r);
                    dlg.dispose();
                } catch (Exception ee) {
                    ee.printStackTrace();
                    RAErrorReporter.showErr("","Failed loading this agent model.");
                }
            }
        });
        agenL.setCellRenderer(new PlainCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int i, boolean s, boolean c) {
                JLabel result = (JLabel)super.getListCellRendererComponent(list, value, i, s, c);
                result.setBorder(new EmptyBorder(3,3,3,3));
                // Icons that are not 16x16 are replaced by the default robot icon.
                ImageIcon im = null;
                String mdl = "" + value;
                if (mdl.trim().length() != 0) im = man.getPlugin(""+mdl).getPluginIcon();
                // A plugin without an icon keeps the null icon, so its row shows no image.
                if (im != null && (im.getIconWidth() != 16 || im.getIconHeight() != 16)) im = new ImageIcon("images"+File.separator+"icons"+File.separator+"robot16.gif");
                result.setIcon(im);
                return result;
            }
        });
            // A double-click acts like pressing OK.
            agenL.addMouseListener( new MouseAdapter() { public void mouseClicked(MouseEvent e) { if (e.getClickCount() == 2) { b_ok.doClick(); }}});
                // With exactly one model, OK is clicked programmatically and no dialog appears.
                // With two or more, the modal dialog opens with the first entry selected. With
                // none, an error explains which settings to change.
                if (models.size() >= 1)  agenL.setSelectedIndex(0);
        if (models.size() == 1)
            b_ok.doClick();
        else if (lc) {
            dlg.show();
                    dlg.requestFocus();
        } else RAErrorReporter.showErr("No agent models",
                                "SB-MASE cannot find any agent models that can be used given the plug-in settings specified. \n\n"+
                                "Either: \n"+
                                "1. Enable the simulator and/or the external agent control; \n"+
                                "2. Enable or obtain additional agent models.");
    }

    /**
     * The agent is registered with tasks as unplaced and selected before the editor is shown; an
     * editor that is already visible keeps its position.
     */
    public void newAgent(RAAgent r) {
        editor.setAgent(r);
        tasks.notifyUnplacedAgentAdded(r);
        tasks.notifyAgentSelected(r);
        if (!editor.isVisible()) {
            editor.setLocation(desktop.getX()+desktop.getWidth()+10, desktop.getY());
            editor.show();
        }
    }

    /**
     * A throwaway editor runs the file dialog, and a null result means the user cancelled. A
     * simulator agent is rejected while the simulator is off, and a purely external agent is
     * rejected while external control is off. A rejected agent goes through removeAgentCompletely
     * and is never reported to tasks.
     */
    public void loadAgent() {
        final RAGEdit ed = new RAGEdit(ew, eh);
        RAAgent r = null;
        try {
            r = ed.loadAgent();
                    if (r == null) return;
            if ( !isSimulatorEnabled() && ! (r instanceof RAExternalAgent) )
                throw new RAException("You tried loading a simulator agent, but the simulator is not enabled. \n\n"+
                                "Enable the simulator in the plug-in configuration panel.");
            if ( !isExternalEnabled() && ! r.canBeSimulated())
                throw new RAException("You tried loading a purely external agent, but the external agent control is not enabled. \n\n"+
                                "Enable the external agent control in the plug-in configuration panel.");
        } catch (RAException RAEE) {
            RAErrorReporter.showErr(RAEE);
                    removeAgentCompletely(r);
                    r = null;
        }
        if (r != null) {
                    tasks.notifyUnplacedAgentAdded(r);
                    tasks.notifyAgentSelected(r);
                }
    }

        /**
         * If the main editor holds this agent, it saves it directly; otherwise a temporary editor
         * is loaded with the agent and performs the save, leaving the visible editor untouched.
         */
        public void saveAgent(RAAgent r) {
            if (editor.getAgent().equals(r)) {
                editor.saveAgent();
            } else {
                // The agent is not in the editor: save it through a temporary editor.
                final RAGEdit ed = new RAGEdit(ew, eh);
                ed.setAgent(r,true);
                ed.saveAgent();
            }
            tasks.notifyChange();
        }

        /**
         * Opens a modal rename dialog. On OK the trimmed text becomes the name; blank input keeps
         * the old name, so "  " changes nothing and "  rover " becomes "rover". The agent lists
         * are then refreshed.
         */
        public void renameAgent(RAAgent r) {
            final RAAgent tr = r;
            final JDialog dlg = new JDialog(RAGui.getCurrentGui(), "Rename "+r.getName()+"", true);
            dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            Container dlgPan = dlg.getContentPane();
            JPanel pan = new JPanel(new GridLayout(2,1,5,5));
			pan.setBorder(new EmptyBorder(5,5,5,5));
                JPanel body = new JPanel(new BorderLayout(5,5));
                    body.add(new JLabel("Agent name"), BorderLayout.WEST);
                    final JTextField tName = new JTextField(r.getName());
                    body.add(tName, BorderLayout.CENTER);
            pan.add(body);
                pan.add(new JLabel());
            dlgPan.add(pan,BorderLayout.NORTH);
            body = new JPanel(new BorderLayout());
                JPanel buttons = new JPanel(new GridLayout(1,0,5,5));
                buttons.setBorder(new EmptyBorder(5,5,5,5));
                    JButton b_ok = new JButton("OK");
                    buttons.add(b_ok);
                    JButton b_c = new JButton("Cancel");
                    buttons.add(b_c);
            body.add(new JSeparator(), BorderLayout.NORTH);
            body.add(buttons, BorderLayout.EAST);
            dlgPan.add(body, BorderLayout.SOUTH);
            b_c.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { dlg.dispose(); } });
                    b_ok.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                        String t = tName.getText().trim();
                        if (t.length() == 0) t = tr.getName();
                        tr.setName(t);
                        dlg.dispose();
                        notifyAgentListChanged();
                                }
                    });
            dlg.setSize(300,150);
            Tools.centerWindow(dlg);
            dlg.show();
        }

        /**
         * Editing is refused while a simulation or external run is active. A NullPointerException,
         * meaning there is no simulation or external session, is treated as not running.
         */
        public void editAgent(RAAgent r) {
            try {
                if(simulator.getSimulation().running()) {
                    RAErrorReporter.showErr("Sorry", "The simulation is still running!");
                    return;
                }
            } catch (NullPointerException NPE) { }
            try {
                if (external.getExternal().running()) {
                    RAErrorReporter.showErr("Sorry", "The external agent is still running!");
                    return;
                }
            } catch (NullPointerException NPE) { }
            editor.setAgent(r);
            editor.setVisible(true);
            editor.moveToFront();
        }

        /**
         * Returns false when there is no simulation or world instead of throwing.
         */
        public boolean agentIsInWorld(RAAgent r) {
            try {
                return simulator.getSimulation().getWorld().containsAgent(r);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Returns an empty Vector when no world exists. Otherwise it returns the world's own list,
         * which callers that remove agents should copy first.
         */
        public Vector getWorldAgents() {
            try {
                return simulator.getSimulation().getWorld().getAgents();
            } catch (Exception e) {
                 return new Vector();
            }
        }

        /**
         * Does nothing for agents that are not in the world. The order is: reset the agent, list
         * it as unplaced, remove it from the world, redraw, then clear its world link by passing
         * null.
         */
        public void removeAgentFromWorld(RAAgent r) {
               if (!agentIsInWorld(r)) return;
               try {
                    r.reset();
                    tasks.notifyUnplacedAgentAdded(r);    
                    simulator.getSimulation().getWorld().removeAgent(r);
                    simulator.redraw(false);
                    r.notifyAddedToWorld(null);
                adaptSaveWorld();
                } catch (RAException e) {
                    RAErrorReporter.showErr(e);
        } catch (NullPointerException NPE) { NPE.printStackTrace(); }
        }
        /**
         * Removes the agent from the world, then from the external control if it is an external
         * agent, then from the task list, and finally hides the editor if it is showing this
         * agent.
         */
        public void removeAgentCompletely(RAAgent r) {
            removeAgentFromWorld(r);
            if (r instanceof RAExternalAgent) external.removeAgent((RAExternalAgent)r);
            tasks.notifyUnplacedAgentRemoved(r);
            try {
                if (editor.getAgent().equals(r)) editor.setVisible(false);
            } catch (NullPointerException e) {}
        }

        /**
         * RAGui_Placer is constructed only for its effect on the simulator; afterwards the task
         * list and the save labels are refreshed.
         */
        public void place(RAAgent r) throws RAException {
            new RAGui_Placer(r, simulator);
            tasks.notifyChange();
            tasks.notifyAgentSelected(r);
            adaptSaveWorld();
        }

        /**
         * Adds the agent only if resolveInconsistencies accepts it. The agent is then placed at
         * pos and rot, its trace is cleared, and it leaves the unplaced list. An RAException is
         * swallowed, leaving the agent unplaced.
         */
        public void addAgentToWorld(final RAAgent ra, Point2D.Double pos, double rot) {
            RAWorld rw = simulator.getSimulation().getWorld();
            try {
                if (resolveInconsistencies(ra)) {
                    rw.addAgent(ra);
                    ra.notifyAddedToWorld(rw, pos, rot);
                        RAGCache.cache.getAgentTrace(ra).untrace();
                        simulator.redraw(false);
                        tasks.notifyUnplacedAgentRemoved(ra);
                    adaptSaveWorld();
                }
            } catch (RAException RAEE) { }
        }

        /* Resolves inconsistencies. Returns agent added? */
    private boolean resolveInconsistencies(RAAgent r) throws RAException {
        // The agent is bound to the world first so its processes can be checked against it. Only
        // RAWorldDependentProcess instances are examined, and those that cannot process any
        // current object or class are collected as unsuited. If there are none, the agent is
        // accepted at once.
        RAWorld world = simulator.getSimulation().getWorld();
        r.notifyAddedToWorld(world);
        Vector pl = new Vector();
        for (int i=0; i<r.getProcesses().size(); i++)
            if (r.getProcesses().get(i) instanceof RAWorldDependentProcess)
                pl.add(r.getProcesses().get(i));
        Vector unsuited = new Vector();
        for (int i=0; i<pl.size(); i++) {
            RAWorldDependentProcess rdp = (RAWorldDependentProcess)pl.get(i);
            if (!checkConsistency(rdp, world))
                unsuited.add(rdp);
        }
        if (unsuited.size() == 0) return true; // this is enough, so we can continue.

        /* LET THE OPERATOR DECIDE HOW TO CONFIGURE THE AGENT: */
        Vector vConfig = new Vector();
        /* Each of these vectors (for each process) shall contain the names of
         * objects and/or classes that are /suitable/, i.e. that satisfy the process
         * requirements restricting which objects can be sensed: */
        boolean bAllSuitable = true;
        // For each unsuited process, the candidates are names of classes whose example instances
        // pass isSuitable, or names of objects that pass it, with duplicates dropped. One process
        // with no candidate rejects the whole agent.
        for (int i=0; i<unsuited.size(); i++) {
            RAWorldDependentProcess pp = (RAWorldDependentProcess)unsuited.get(i);
            Vector names = new Vector();
            if (pp.usesClasses()) {
                // CLASS: -- we need to find sample objects for each class: therefore, we use the 'createExample' method:
                Vector classes = world.getClassNames();
                for (int j=0; j<classes.size(); j++) {
                    String name = "" + classes.get(j);
                    RAWorldObject[] examples = world.createExampleInstance(name);
                    // Classes for which the world returns no example instances contribute no
                    // candidates.
                    if (examples != null) for (int k=0; k<examples.length; k++) {
                        if (pp.isSuitable( examples[k] ) && names.indexOf(name)==-1) names.add(name);
                    }
                }
            } else {
                // OBJECT: -- we just test for each object:
                Vector objs = world.getObjects();
                RAWorldObject o;
                for (int j=0; j<objs.size(); j++) {
                    o = (RAWorldObject)objs.get(j);
                    if (pp.isSuitable(o) && names.indexOf(o.getName())==-1) names.add(o.getName());
                }
            }
            if (names.size() == 0) bAllSuitable = false;
            vConfig.add(names);
        }
        if (!bAllSuitable) {
            RAErrorReporter.showErr("Problem","The world given is not suitable for the agent '"+r.getName()+"'. Therefore, the agent cannot be included in the world.");
            return false;
        }

        /* DIALOG */
        JDialog dlg = new JDialog(this, "Select objects or classes", true);
        dlg.setResizable(false);
        JPanel msgP = new JPanel(new GridLayout(0,1,0,0));
        msgP.setBorder(new EmptyBorder(5,5,5,5));
          msgP.add(new JLabel("The following processes contained in the agent"));
          JLabel agentL = new JLabel("'" + r.getName() +"'"); agentL.setFont(new Font("DIALOG", Font.BOLD, 11));
          msgP.add(agentL);
          msgP.add(new JLabel("are not configured for this world."));
          msgP.add(new JLabel(""));
          msgP.add(new JLabel("In order to configure them, select objects or classes"));
          msgP.add(new JLabel("they should respond to, or click Cancel if you do not"));
          msgP.add(new JLabel("want to add the agent to this world."));
        JPanel mainP = new JPanel(new BorderLayout());
        mainP.add(msgP, BorderLayout.CENTER);
        mainP.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.SOUTH);
      dlg.getContentPane().add(mainP, BorderLayout.NORTH);
        JPanel comboPanel = new JPanel(new GridLayout(0,1,5,5)); comboPanel.setBorder(new EmptyBorder(5,5,5,5));
        // The array is sized by all world-dependent processes, which is at least the number of
        // unsuited ones; only the first unsuited.size() entries are filled.
        JComboBox[] comboBoxes = new JComboBox[pl.size()];
        for (int i=0; i<unsuited.size(); i++) {
            final RAWorldDependentProcess rdp = (RAWorldDependentProcess)unsuited.get(i);
            JPanel pan = new JPanel(new GridLayout(1,2,5,5));
              pan.add(new JLabel(""+rdp+" ("+rdp.getProcessableName()+")"));
              comboBoxes[i] = new JComboBox( (Vector)vConfig.get(i) );
              // Index 0 exists because the earlier rejection guarantees every candidate list has
              // at least one name.
              comboBoxes[i].setSelectedIndex(0);
            pan.add( comboBoxes[i] );
                  comboPanel.add(pan);
        }
        comboPanel.add(new JPanel());
      dlg.getContentPane().add( comboPanel, BorderLayout.CENTER);
        JPanel footer = new JPanel(new BorderLayout());
        footer.add( new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH );
        JPanel buttons = new JPanel(new GridLayout(1,2,5,5));
        buttons.setBorder(new EmptyBorder(5,5,5,5));
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { resolved=true; dlg.dispose(); }});
        buttons.add(ok);
        JButton sk = new JButton("Cancel");
        sk.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { resolved=false; dlg.dispose(); }});
        buttons.add(sk);
        footer.add( buttons, BorderLayout.EAST );
      dlg.getContentPane().add(footer, BorderLayout.SOUTH);
      dlg.pack();
      Tools.centerWindow(dlg);
      // The dialog is modal, so this call blocks until OK or Cancel sets resolved and disposes it.
      dlg.show();

      // On OK, the agent is bound to the world again, each unsuited process gets the chosen name,
      // and the process map is told about the change (with the same object as old and new), before
      // the world link is cleared with null.
      if (resolved) {
        RAGProcessMap map = RAGCache.cache.getProcessMap(r);
        r.notifyAddedToWorld(simulator.getSimulation().getWorld());
        RAWorldDependentProcess replacement;
        for (int i=0; i<unsuited.size(); i++) {
          replacement = (RAWorldDependentProcess)unsuited.get(i);
          replacement.setProcessableName("" + comboBoxes[i].getSelectedItem());
          map.notifyProcessReplaced((RAProcess)replacement, (RAProcess)replacement);
        }
        r.notifyAddedToWorld(null); // we notify that it has been removed from the current world.
        if (editor != null) {
          editor.repaint();
          editor.validate();
        }
      }
      return resolved;
    }

    /**
     * Returns true as soon as one class example, or one world object, is processable by the
     * process in its current setting; a world with no classes or objects gives false. The
     * candidate search above uses isSuitable instead.
     */
    private boolean checkConsistency(RAWorldDependentProcess rdp, RAWorld world) {
        if (rdp.usesClasses()) {
            Vector classes = world.getClassNames();
            for (int j=0; j<classes.size(); j++) {
                String name = "" + classes.get(j);
                RAWorldObject[] examples = world.createExampleInstance(name);
                if (examples != null) for (int k=0; k<examples.length; k++) {
                    if (rdp.isProcessable(examples[k])) return true;
                }
            }
        } else {
            Vector objs = world.getObjects();
            for (int j=0; j<objs.size(); j++)
            if (rdp.isProcessable( (RAWorldObject)objs.get(j) )) return true;
            }
        return false;
    }

    /**
     * The agent is cast to RAExternalAgent, so any other agent type fails with a
     * ClassCastException.
     */
    public void externalAgent(RAAgent r) throws RAException {
        external.show();
        external.addAgent((RAExternalAgent)r);
    }

    /**
     * docked comes from DockReceiver; a docked debugger is not shown as a separate frame.
     */
    public void showDebug() {
        if (!docked(debugger))
            debugger.show();
    }

    /**
     * Output sent before the debugger exists, or while debugger is null, is dropped silently.
     */
    public void debug(Object ob) {
        try {
            debugger.debug(ob);
        } catch (NullPointerException e) { }
    }

    /**
     * After the plugin dialog is shown, the simulator and external settings are re-applied. If
     * both end up disabled, the user is told and the dialog reopens recursively until at least one
     * is enabled again.
     */
    public void configurePlugins() {
        RAGPluginManager r = new RAGPluginManager();
        r.show();
                simulator.redraw(false);
                setSimulatorEnabled( isSimulatorEnabled() );
        setExternalEnabled( isExternalEnabled() );
        if ( !isSimulatorEnabled() && !isExternalEnabled() ) {
            RAErrorReporter.showErr("Error",
                                    "Disabling both the simulator and the external agent control "+
                                    "leads to a program that can do nothing. "+
                                    "You probably want to review your choices...");
            configurePlugins();
        }
    }

    /**
     * The simulator view is redrawn afterwards so changed settings appear.
     */
    public void generalSettings() {
        RAGSettings ras = new RAGSettings();
        ras.show();
        simulator.redraw(false);
    }

    /**
     * Loads docs/index.htm into a disabled editor pane inside a new internal frame on the desktop.
     * Any exception, such as a missing file, is reported together with its message.
     */
    public void help() {
            try {
                    File file = new File("docs"+File.separator+"index.htm");
                    JEditorPane pane  = new JEditorPane(file.toURL());
                    pane.setEnabled(false);
                    JInternalFrame helpFrame = new JInternalFrame("SB-MASE Help", true, true, false, true);
                    helpFrame.setFrameIcon(icon);
                    desktop.add(helpFrame);
                    JScrollPane helpScroll = new JScrollPane(pane);
                            helpScroll.setBorder(new EmptyBorder(5,5,5,5));
                            helpScroll.setBackground(Color.white);
                    helpFrame.getContentPane().add(helpScroll);
                    helpFrame.setBounds(100,100,600,400);
                    helpFrame.show();
            } catch (Exception e) {
                    RAErrorReporter.showErr("", "Sorry, the help files were not found, because:\n"+e.getMessage());
            }
    }

    /**
     * RAErrorReporter is used here as a plain message box. It shows SBM.version in full, whereas
     * the window title keeps only the text before its first space, so a version "1.2 beta" appears
     * as "SB-MASE 1.2".
     */
    public void about() {
        RAErrorReporter.showErr("About SB-MASE",
                            "SB-MASE version " + SBM.version +
                            "\n\nDeveloped by \n"+
                            "\tAlex Example \n"+
                            "\tSam Sample \n"+
                            "\tJordan Placeholder\n\n"+
                            "\tCasey Demo\n\n"+
                            "Department of Simulated Robotics\n"+
                            "Sample University, Exampleland\n"+
                            "Copyright (c) 2002-2007");
    }

    /** Safe mode, while a run holds the world, disables the menu; the map items need a map. */
    public void determineSafeMode() {
        // Every listed item follows the lock alone, except map editing and saving, which also need
        // an existing simulation. tasks receives the same enabled flag.
        boolean safe = safeMode();
            generalSettings.setEnabled(!safe);
            configurePlugins.setEnabled(!safe);
        world_new_map.setEnabled(!safe);
        world_load_map.setEnabled(!safe);
        world_load_world.setEnabled(!safe);
        world_edit_map.setEnabled(!safe && simulator.getSimulation() != null);
        world_save_world.setEnabled(!safe && simulator.getSimulation() != null);
            newAgent.setEnabled(!safe);
            loadAgent.setEnabled(!safe);
            saveAgent.setEnabled(!safe);
            renameAgent.setEnabled(!safe);
            editAgent.setEnabled(!safe);
            placeAgent.setEnabled(!safe);
        externalAgent.setEnabled(!safe);
        removeAgentW.setEnabled(!safe);
            removeAgent.setEnabled(!safe);
        tasks.notifySafeMode(!safe);
    }
        public boolean safeMode() {
            // True while either the simulator frame or the external frame reports itself locked.
            return simulator.isLocked() || external.isLocked();
    }

    public void notifyAgentListChanged() {
        tasks.notifyChange();
        try {
            // Setting the editor's own agent again makes it refresh. Any exception, for example
            // when there is no agent, is ignored.
            if (editor.isVisible()) editor.setAgent(editor.getAgent());
        } catch (Exception e) {}
    }

    /**
     * A new simulator frame takes over the closed one's bounds, and the menu and task items return
     * to the no-map state: new/load are enabled, while edit, save, play and rewind are disabled.
     */
    public void notifySimFrameClosed() {
        Rectangle bounds = simulator.getBounds();
        constructSimFrame();
        simulator.setBounds(bounds);
        // The agents list contains agents that have actually been set simulator-involved
        //   agents by the previous world. In the event the world has been deleted, this is not true anymore:
        notifyAgentListChanged();
        // Also, why not allow the map and world to be loaded, of course:
        world_new_map.setEnabled(true);
        tasks.newMap.setEnabled(true);
        world_load_map.setEnabled(true);
        tasks.loadMap.setEnabled(true);
        world_load_world.setEnabled(true);
        tasks.loadWorld.setEnabled(true);
        world_edit_map.setEnabled(false);
        tasks.editMap.setEnabled(false);
        world_save_world.setEnabled(false);
        tasks.saveWorld.setEnabled(false);
        sim_play.setEnabled(false);
        sim_stop.setEnabled(false);
        if (worldeditor.isVisible())
            worldeditor.setVisible(false);
    }

    public void notifyExternalAgentFrameClosed() {
        // The new external frame reuses the bounds of the closed one.
        Rectangle bounds = external.getBounds();
        constructExtFrame();
        external.setBounds(bounds);
    }

    public void refreshPlugins() { }

    public boolean isSimulatorEnabled() {
        // The simulator counts as enabled exactly when the RAGSettingsEngine plugin is enabled.
        return RAPluginManager.isPluginEnabled(RAGSettingsEngine.class);
    }
    /**
     * When false, the Simulation menu is hidden and the existing frame is disposed. When true, a
     * frame is built only if none exists; tasks receives the flag either way.
     */
    public void setSimulatorEnabled(boolean result) {
        tasks.enableSimulator(result);
        sim_menu.setVisible(result);
        if (!result) {
            if (simulator != null) simulator.dispose();
        } else if (simulator == null) constructSimFrame();
        this.validate();
        this.repaint();
    }
    public boolean isExternalEnabled() {
        return RAPluginManager.isPluginEnabled(RAGSettingsExternal.class);
    }
    public void setExternalEnabled(boolean result) {
        // When external control is switched off, the editor is hidden if its agent cannot run
        // externally.
        if (!result && !editor.getAgent().canBeExternal()) editor.setVisible(false);
        tasks.enableExternal(result);
            externalAgent.setEnabled(result);
            if (!result) {
            if (external != null) external.dispose();
        } else if (external == null) constructExtFrame();
        this.validate();
        this.repaint();
    }

    /** Returns the directory if file was a path, otherwise returns the directory the file is in. */
    public static File stripFileName(File f) {
        // A directory is returned as it is, and a file yields its parent, so /maps/a.sbv gives
        // /maps. A bare relative name such as "a.sbv" has no parent and yields null, which makes
        // JFileChooser start in its default directory.
        if (f.isDirectory()) return f;
        return f.getParentFile();
    }
}
