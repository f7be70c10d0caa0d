package raar.gui;

import guitools.GuiInit;
import guitools.Tools;
import guitools.components.SimpleGridBagPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import raar.engine.RAEngine_External;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.external.RAExternalAgent;

/**
 * The RAGExternalFrame is used to control external agents.
 * <p>
 * The controls in this frame are limited to play, pause and rewind, which act
 * on all external agents at once. Agents can be selected for removal.
 * 
 * 
 * raar.gui.RAGExternalFrame
 */
public class RAGExternalFrame extends JInternalFrame {

	private JPanel contentPane2;
	private RAGExternalFrame me;
	private RAEngine_External ext;
	private JList agL;
	private DefaultListModel agents;
	private JLabel counter = new JLabel("0 ");
	private JTextField countText;
	private JButton bStop, bRemove;
	private JToggleButton bPlay;
	private ImageIcon iPlay = new ImageIcon("images" + File.separator
			+ "icons" + File.separator + "sim_play.gif");
	private ImageIcon iPause = new ImageIcon("images" + File.separator
			+ "icons" + File.separator + "sim_pause.gif");
	private boolean started = false; // Has the process of running all external
										// agents been started at some point?
	private boolean locked = false; // Is the engine running?
	private boolean rewinded = true; // Is the engine rewinded, or was it
										// started before?
	private int nFinished; // Number of finished external agents, used by
							// runAgents() to determine when all external agents
							// have finished.
	private boolean success; // Whether runAgents() was successful.

	/**
	 * Constructor.
	 */
	public RAGExternalFrame() {
		super("External agents");
		me = this;
		Tools.makeInternalFrame(this);
		setResizable(true);
		setSize(600, 400);
		Container pane = getContentPane();

		// Toolbar
		JToolBar toolbar = new JToolBar("External agent controls");
		toolbar.setLayout(new BorderLayout());
		toolbar.setBorder(null);

		JPanel p1 = new SimpleGridBagPanel(1);
		// Group everything on the left, since there's more than one button.
		JPanel toolbarLeft = new JPanel(new GridLayout(1, 0, 0, 0));
		toolbarLeft.setBorder(null);
		bStop = new JButton(new ImageIcon("images" + File.separator + "icons"
				+ File.separator + "sim_stop.gif"));
		Tools.makeMenuButton(bStop);
		bStop.setHorizontalAlignment(SwingConstants.CENTER);
		bStop.setBorder(new EmptyBorder(5, 5, 5, 5));
		bStop
				.setToolTipText("Rewind the external agent. Rewinds all the agents,"
						+ " putting them back into initial state.");
		bStop.setFocusPainted(false);
		bStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressRewind();
			}
		});
		bStop.setEnabled(false);
		JPanel p2 = new JPanel(new GridLayout(1, 1, 0, 0));
		p2.add(bStop);
		toolbarLeft.add(p2);
		bPlay = new JToggleButton(iPlay);
		Tools.makeMenuButton(bPlay);
		bPlay.setHorizontalAlignment(SwingConstants.CENTER);
		bPlay.setBorder(new EmptyBorder(5, 5, 5, 5));
		bPlay.setSelectedIcon(iPause);
		bPlay.setToolTipText("Run (or pause) the external agents.");
		bPlay.setFocusPainted(false);
		bPlay.setMnemonic(KeyEvent.VK_SPACE);
		bPlay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressPlay();
			}
		});
		p2 = new JPanel(new GridLayout(1, 1, 0, 0));
		p2.add(bPlay);
		toolbarLeft.add(p2);
		p1.add(toolbarLeft);
		toolbar.add(p1, BorderLayout.WEST);

		JPanel p4 = new JPanel(new BorderLayout());
		p4.setBorder(null);
		JPanel p5 = new SimpleGridBagPanel(1);
		JLabel countLabel = new JLabel("  Run ");
		countLabel.setFont(GuiInit.FONT);
		p5.add(countLabel);
		countText = new JTextField(8);
		countText.setFont(GuiInit.FONT);
		countText
				.setToolTipText("Specify a number of rounds or leave blank to"
						+ " let the external agents run until you press |<< or ||.");
		JPanel pc2 = new JPanel();
		pc2.add(countText);
		p5.add(pc2);
		JLabel locLabel = new JLabel("rounds at a time. Current round: ");
		locLabel.setFont(GuiInit.FONT);
		p5.add(locLabel);
		counter.setFont(GuiInit.FONT);
		p5.add(counter);
		JPanel p6 = new JPanel(new BorderLayout());
		p6.add(p5, BorderLayout.WEST);
		p4.add(p6, BorderLayout.CENTER);

		toolbar.add(p4, BorderLayout.CENTER);

		// Right-listed button
		JPanel p8 = new JPanel();
		p8.setLayout(new GridLayout(1, 1));
		bRemove = new JButton(new ImageIcon("images" + File.separator + "icons"
				+ File.separator + "remove16.gif"));
		Tools.makeMenuButton(bRemove);
		bRemove.setHorizontalAlignment(SwingConstants.CENTER);
		bRemove.setBorder(new EmptyBorder(5, 5, 5, 5));
		bRemove
				.setToolTipText("Remove the selected agent(s) from the external agents frame.");
		bRemove.setFocusPainted(false);
		bRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeAgents();
			}
		});
		p8.add(bRemove);
		toolbar.add(p8, BorderLayout.EAST);

		JSeparator toolbarSep = new JSeparator(JSeparator.HORIZONTAL);
		toolbar.add(toolbarSep, BorderLayout.SOUTH);
		pane.add(toolbar, BorderLayout.NORTH);

		// Content pane
		contentPane2 = new JPanel(new BorderLayout());
		JPanel cpCont = new JPanel(new BorderLayout());
		cpCont.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5),
				new BevelBorder(BevelBorder.LOWERED)));
		cpCont.add(contentPane2);
		pane.add(cpCont, BorderLayout.CENTER);

		agents = new DefaultListModel();
		agL = new JList(agents);
		agL.setBackground(SystemColor.text);
		agL.setCellRenderer(new AgentListCellRenderer());
		contentPane2.add(agL, BorderLayout.CENTER);

		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				tryCloseFrame();
			}
		});

		// Gives ext a value before the first Play, because pressPlay and getExternal use it
		// without a null check.
		ext = new RAEngine_External(0L);
		ext.setOwner(this);
	}

	/**
	 * Try closing the external agent frame
	 * 
	 * @return boolean whether the frame may be closed
	 */
	private boolean tryCloseFrame() {
		// HIDE_ON_CLOSE is set first so the close goes ahead by default. Only an explicit Cancel
		// switches to DO_NOTHING_ON_CLOSE and keeps the frame open.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		if (agents.size() > 0) {
			int answer = JOptionPane
					.showConfirmDialog(
							RAGui.getCurrentGui(),
							"This will result in the external agents frame being closed.\n"
									+ "All agents in the list will be disconnected. Is that OK?",
							"Question", JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE);
			// Closing the question dialog itself matches neither branch. The frame then hides with
			// its agents still listed.
			if (answer == JOptionPane.CANCEL_OPTION) {
				setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				return false;
			} else if (answer == JOptionPane.OK_OPTION) {
				_stop();
				// Walks the list backwards because removeAgent deletes from the model. A forward
				// walk would skip every element that slides into a removed slot.
				for (int i = agents.size() - 1; i >= 0; i--)
					removeAgent((RAExternalAgent) agents.get(i));
			}
		}
		return true;
	}

	/**
	 * The engine is stopped while ext is still set, because _stop calls ext.rewind(). ext is only
	 * cleared afterwards.
	 */
	public void dispose() {
		if (ext != null && ext.running()) // stuff is running right now
			_stop(); // stop it
		super.dispose();
		ext = null;
		RAGui.getCurrentGui().notifyExternalAgentFrameClosed();
	}

	/**
	 * Called when the user presses the Play button.
	 */
	private void pressPlay() {
		if (ext.running())
			_pause();
		else
			_play();

		RAGui.getCurrentGui().determineSafeMode();
	}

	/**
	 * Pause with explicitly clicking on a pause button. Because its a pause
	 * here, we only want to pause if we're running.
	 * 
	 * @see pauseAgents()
	 */
	private void pressPause() {
		if (ext.running())
			_pause();
		RAGui.getCurrentGui().determineSafeMode();
	}

	/**
	 * Called when the user presses the Rewind button.
	 */
	private void pressRewind() {
		_stop();
		RAGui.getCurrentGui().determineSafeMode();
	}

	/**
	 * Play. Starts a new external engine for the entered number of rounds, or
	 * without limit when no valid number was entered.
	 */
	private void _play() {
		// Obviously, while the agents are running we can't remove anyone.
		bRemove.setEnabled(false);
		try {
			long rounds;
			// Blank or non-numeric text makes parseLong throw, and the engine then runs without a
			// round limit. For example, " 12 " runs 12 rounds after trimming.
			rounds = Long.parseLong(countText.getText().trim());
			// Values below 1 are reported and then rethrown as NumberFormatException. That way "0"
			// or "-3" end up on the same unlimited path as blank input.
			if (rounds < 1) {
				RAErrorReporter.showErr("", "How am I supposed to run "
						+ rounds + " rounds...\n\nInstead I will just"
						+ " start running and you'll have to press the ||"
						+ " key to stop me.");
				countText.setText("");
				throw new NumberFormatException("Whatever, rollover Beethoven.");
			}
			// A new engine object replaces ext on every call to _play.
			ext = new RAEngine_External(rounds);
		} catch (NumberFormatException e) {
			countText.setText("");
			ext = new RAEngine_External();
		}

		// Hide the object editor pane.
		try {
			// Exceptions from hiding the editor are dropped so that they can never stop the run
			// from starting.
			RAGui.getCurrentGui().editor.setVisible(false);
		} catch (Exception ex) {
		}
		try {
			RAGui.getCurrentGui().editor.setIcon(false);
		} catch (Exception ex) {
		}
		// The owner is set before start() so it is in place from the moment the engine runs.
		ext.setOwner(this);
		ext.start();
		rewinded = false;
		locked = true;
		started = true;
		bStop.setEnabled(true);
	}

	/**
	 * Pause the external agents.
	 */
	private void _pause() {
		if (!ext.running())
			return;
		ext.pause();
		// Consider removal of agents possible again.
		bRemove.setEnabled(true);
		locked = false;
	}

	/**
	 * Stop the external agents. Eh, tell the engine to rewind. It'll do the
	 * rest for us.
	 */
	private void _stop() {
		// If rewinding fails, the method returns early and leaves the flags, counter and buttons
		// unchanged.
		try {
			ext.rewind();
		} catch (RAException e) {
			RAErrorReporter.showErr("", "Could not stop the external engine.");
			return;
		}
		notifyCurrentRound(0);
		locked = false;
		rewinded = true;
		started = false;
		// Now that the agents are stopped, we can remove agents from agent list
		// again.
		bRemove.setEnabled(true);
		// Unclick the play button.
		bPlay.setSelected(false);
	}

	/**
	 * Pause all the agents in the external agent list.
	 * 
	 * @see _pause
	 * @see pressPause
	 */
	public void pauseAgents() {
		// Stops at the first agent that throws, so agents after it are not paused. resetAgents
		// behaves the same way.
		try {
			for (int i = 0; i < agents.size(); i++)
				((RAExternalAgent) agents.get(i)).pauseAgent();
		} catch (RAException e) {
			RAErrorReporter.showErr(e);
		}
	}

	/**
	 * Remove all selected agents from the external list.
	 */
	private void removeAgents() {
		try {
			// getSelectedValues returns its own array, so removing agents from the model inside
			// the loop does not disturb it. An empty selection removes nothing.
			Object[] v = agL.getSelectedValues();
			for (int i = 0; i < v.length; i++)
				removeAgent((RAExternalAgent) v[i]);
		}
		catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	/**
	 * Is the frame locked?
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Show the frame, resetting the round counter if it was hidden.
	 */
	public void show() {
		// The round counter is reset only when the frame was hidden. The size is forced back to
		// 400x300 on every show.
		if (!isVisible())
			counter.setText("0 ");
		setSize(400, 300);
		super.show();
	}

	/**
	 * Set the counter to the current RAEngine_External round.
	 */
	public void notifyCurrentRound(long round) {
		// The trailing space keeps the same format as the initial "0 " text.
		counter.setText("" + round + " ");
		counter.validate();
	}

	/**
	 * Notify the external agent list that the external agents have finished
	 * running.
	 */
	public void notifyExternalFinished(long rounds) {
		locked = false;
		bPlay.setSelected(false);
		bRemove.setEnabled(true);
		RAGui.getCurrentGui().determineSafeMode();
	}

	/**
	 * Get the RAEngine_External internal to the external frame.
	 * 
	 * @return RAEngine_External
	 */
	public RAEngine_External getExternal() {
		return ext;
	}

	/**
	 * Add an agent to the external agents frame, and connect to the external
	 * host.
	 * <p>
	 * @param agent
	 *            RAExternalAgent
	 */
	public void addAgent(RAExternalAgent agent) throws RAException {
		// The frame is shown before the world check, so it stays visible even when the exception
		// below is thrown.
		me.setVisible(true);
		final RAExternalAgent a = agent;
		// An agent may be active in the simulator world or in this frame, never both.
		if (agent.getWorld() != null) {
			throw new RAException("The agent [" + agent.getName() + "] is "
					+ "currently also placed "
					+ "in the simulator world. Agents can't be active "
					+ "in both the "
					+ "simulator and the External agents panel. "
					+ "Please remove the "
					+ "agent from the simulator first. Thanks.");
		}

		// Get default or new host/port
		String defHost = a.getHost();
		int defPort = a.getPort();
		// The agent's own host and port are used unless either is unset (null host or port -1). In
		// that case config/host.dat supplies the host on line one and the port on line two.
		if (defHost == null || defPort == -1) {
			try {
				FileReader fr = new FileReader("config" + File.separator
						+ "host.dat");
				BufferedReader br = new BufferedReader(fr);
				defHost = br.readLine();
				// Both lines are read and the file closed before the port is parsed.
				String portLine = br.readLine();
				br.close();
				fr.close();
				defPort = Integer.parseInt(portLine);
			} catch (Exception e) {
				defHost = "localhost";
				defPort = 2500;
			}
		}

		JDialog dialog = new JDialog(RAGui.getCurrentGui(),
				"Connect to external agent [" + a.getName() + "]", true);
		Container contentPane = dialog.getContentPane();

		JPanel connectPanel = new JPanel(new GridLayout(2, 2, 5, 5));
		connectPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		connectPanel.add(new JLabel("Host"));
		final JTextField tHost = new JTextField(defHost);
		connectPanel.add(tHost);
		connectPanel.add(new JLabel("Port"));
		final JTextField tPort = new JTextField("" + defPort);
		connectPanel.add(tPort);
		contentPane.add(connectPanel, BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel buttonPanelE = new JPanel(new GridLayout(1, 0, 5, 5));
		buttonPanelE.setBorder(new EmptyBorder(5, 5, 5, 5));
		final JButton bConnect = new JButton("Connect");
		bConnect.setFocusPainted(false);
		buttonPanelE.add(bConnect);
		final JButton bCancel = new JButton("Cancel");
		bCancel.setFocusPainted(false);
		buttonPanelE.add(bCancel);
		buttonPanel.add(buttonPanelE, BorderLayout.EAST);

		JSeparator buttonSep = new JSeparator(JSeparator.HORIZONTAL);
		buttonPanel.add(buttonSep, BorderLayout.NORTH);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		// Set bounds for dialog
		dialog.pack();
		dialog.setSize(new Dimension(300, 200));
		Tools.centerWindow(dialog);

		// Connecting is done in a separate thread so the UI doesn't freeze
		// while the connection is being made.
		bConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String hhost = tHost.getText();
				// -1 stands for a port that could not be parsed.
				int i = -1;
				// Port
				try {
					i = Integer.parseInt(tPort.getText());
				} catch (Exception ex) {
					RAErrorReporter.showErr("",
							"Port should be a number between " + "0 and 9999.");
					return;
				}
				final int pport = i;

				// Connect is disabled while the connect thread runs and is enabled again only on
				// failure.
				bConnect.setEnabled(false);
				Thread t = new Thread() {
					public void run() {
						try {
							a.connect(hhost, pport);
							// The list is changed on the event thread, which also paints it.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									agents.addElement(a);
									agL.validate();
									agL.setSelectedValue(a, true);
									try {
										RAGui.getCurrentGui()
												.notifyAgentListChanged();
									} catch (Exception ex) {
									}
									// The dialog closes only after a successful connect. On
									// failure it stays open for another attempt.
									dialog.dispose();
								}
							});
						} catch (RAException e2) {
							RAErrorReporter.showErr(e2);
							bConnect.setEnabled(true);
							bCancel.setEnabled(true);
						}
					}
				};
				t.start();
			}
		});

		bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The frame was made visible only for this dialog, so it is hidden again if no
				// agent has connected yet.
				if (agents.size() == 0) {
					dialog.dispose();
					me.setVisible(false);
				} else
					dialog.dispose();
			}
		});
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (agents.size() == 0)
					me.setVisible(false);
				dialog.dispose();
			}
		});
		// The dialog is modal, so this call returns once the dialog is disposed.
		dialog.show();
	}

	/**
	 * Remove the given agent from the list of external agents. Notify the agent
	 * to disconnect.
	 * <p>
	 * @param agent
	 *            RAExternalAgent
	 */
	public void removeAgent(RAExternalAgent agent) {

		final RAExternalAgent a = agent;
		// Ignore agents that aren't in the list.
		if (agents.indexOf(agent) == -1)
			return;

		// Disconnect in a separate thread so the UI doesn't freeze while
		// disconnecting.
		new Thread() {
			// This thread runs alongside the reset and list removal below, with no fixed order
			// between them. RAException is reported and any other exception is dropped.
			public void run() {
				try {
					a.disconnect();
					RAGui.getCurrentGui().notifyAgentListChanged();
				} catch (RAException e) {
					RAErrorReporter.showErr(e);
				} catch (Exception e) {
				}
			}
		}.start();

		// Reset the agent.
		try {
			a.reset();
		} catch (Exception e) {
		}

		agents.removeElement(a);
		agL.validate();
		try {
			// Exceptions from selecting the first remaining agent are ignored.
			agL.setSelectedIndex(0);
		} catch (Exception e) {
		}
		// The frame hides once the last agent is removed.
		if (agents.size() == 0) {
			setVisible(false);
		}
		RAGui.getCurrentGui().repaint();
	}

	/**
	 * Run all agents. This method will give a command to every individual
	 * agent and return when all agents have finished running, or one of the
	 * connections fail.
	 * <p>
	 * Returns the success status of the run.
	 * <P>
	 * 
	 * @return boolean
	 */
	public boolean runAgents() {
		// Agents are started one by one in list order, and the loop stops at the first agent whose
		// runAgent throws. Agents after that one are never asked to run.
		success = true;
		nFinished = 0;
		// Try to run all agents
		for (int i = 0; success && i < agents.size(); i++) {
			try {
				((RAExternalAgent) agents.get(i)).runAgent(false);
				nFinished++;
			} catch (RAException e) {
				success = false;
			}
		}
		// Now wait until all agents are finished
		while (success && nFinished < agents.size()) {
		}

		// Runs were not successfull for all agents. Need to stop engine
		// immediately as a precaution.
		if (!success) {
			// Any failed run rewinds the whole external engine.
			RAErrorReporter.showErr("", "Could not run all agents. External "
					+ "agent control stopped as a precaution.");
			_stop();
		}

		return success;
	}

	/**
	 * Reset all agents in the external frame to their initial state.
	 */
	public void resetAgents() {
		try {
			for (int i = 0; i < agents.size(); i++)
				((RAExternalAgent) agents.get(i)).reset();
		} catch (RAException e) {
			RAErrorReporter.showErr(e);
		}
	}
}
