/*
 * A modal dialog that puts an agent on the simulator map and lets the user edit its position,
 * rotation, agent colour and trace colour while the map redraws live. The constructor checks that
 * a map exists and that the simulation allows changes, records the agent's prior state if it is
 * already in the world, and then places it at whole-pixel coordinates. Field and colour listeners
 * write straight into the agent and the colour cache. OK re-adds the agent with the edited values;
 * Cancel uses the recorded state to restore it, or removes it if it was new. Closing the window
 * acts as Cancel.
 */
package raar.gui;

import guitools.GuiInit;
import guitools.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import raar.agent.RAAgent;
import raar.exception.RAException;
import raar.graphics.RAGCache;

public class RAGui_Placer extends JDialog {

	/**
	 * True only when the agent was already in the world as the dialog opened; Cancel reads it to
	 * choose between restoring the original values and removing the agent.
	 */
	private boolean restore = false;
	/**
	 * The original values are captured only when restore is true, and only Cancel reads them.
	 */
	private double originalX;
	private double originalY;
	private double originalRotation;
	private Color originalAgentColor;
	private Color originalTraceColor;
	private RAAgent agent;



	public RAGui_Placer(RAAgent agent, RAGSimFrame frame) throws RAException {
		super(RAGui.getCurrentGui(), "", true);
		this.agent = agent;
		final RAGSimFrame simFrame = frame;
		
		// With no visible image there is no map, so this throws before the agent or world is
		// touched.
		if (simFrame.getVisibleImage() == null) throw new
			RAException("You must specify a map before you can place an agent on it.");
		final String name = this.agent.getName();
		setTitle("Place " + name);
		setResizable(false);

		// Truncated to int for the fields and the first placement: an agent at 12.7 is shown and
		// re-placed at 12.
		int posX = (int) this.agent.getPosition().getX();
		int posY = (int) this.agent.getPosition().getY();
		double rotation = this.agent.getRotation();

		// A locked frame with auto rewind off needs the simulation to reset this agent, or the
		// dialog is refused; with auto rewind on, this check is skipped.
		if (simFrame.isLocked() && !RAGui.AUTO_REWIND) {
			if (!simFrame.getSimulation().tryResetAgent(this.agent))
				throw new RAException("The map is locked because you've already " +
					"simulated. Rewind the simulator before you try to add or remove " +
					"an agent.");
		}

		simFrame.toFront();

		// An agent already placed has its state saved and is removed first, so the add below
		// places it again rather than twice.
		if (RAGui.getCurrentGui().agentIsInWorld(this.agent)) {
			restore = true;
			// The exact position, which the fields below show rounded down.
			originalX = this.agent.getPosition().getX();
			originalY = this.agent.getPosition().getY();
			originalRotation = rotation;
			originalAgentColor = RAGCache.cache.getAgentColor(this.agent);
			originalTraceColor = RAGCache.cache.getAgentTraceColor(this.agent);
			RAGui.getCurrentGui().removeAgentFromWorld(this.agent);
		} else {
			restore = false;
		}

		RAGui.getCurrentGui().addAgentToWorld(this.agent, new Point2D.Double(posX,
			posY), rotation);

		// If the add did not take effect, the dialog is disposed and returns before any controls
		// are built or shown.
		if (!RAGui.getCurrentGui().agentIsInWorld(this.agent)) {
			dispose();
			return;
		}

		Container contentPane = getContentPane();

		// Zero rows and two columns fill row by row, so each label sits beside the control added
		// after it; the two blank labels form an empty spacer row.
		JPanel dataPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		dataPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
		dataPanel.add(new JLabel("X (px)"), BorderLayout.WEST);
		final JTextField xField = new JTextField("" + posX, 4);
		dataPanel.add(xField, BorderLayout.CENTER);
		dataPanel.add(new JLabel("Y (px)"), BorderLayout.WEST);
		final JTextField yField = new JTextField("" + posY, 4);
		dataPanel.add(yField, BorderLayout.CENTER);
		dataPanel.add(new JLabel("Rotation (deg)"), BorderLayout.WEST);
		final JTextField rotationField = new JTextField("" + (int) rotation, 4);
		dataPanel.add(rotationField, BorderLayout.CENTER);
		dataPanel.add(new JLabel());
		dataPanel.add(new JLabel());

		dataPanel.add(new JLabel("Agent colour"));
		final JButton agentColourButton = new JButton("[click to change]");
		// The colour buttons borrow the text field border so they line up with the fields.
		agentColourButton.setBorder(rotationField.getBorder());
		agentColourButton.setFocusPainted(false);
		Tools.makeReadable(agentColourButton,
			RAGCache.cache.getAgentColor(this.agent));
		agentColourButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The chooser opens on the cached colour; a chosen colour goes to the cache and
				// the frame is redrawn so the agent shows it at once.
				Color col = JColorChooser.showDialog(RAGui.getCurrentGui(), 
					"Please select a colour for the agent", 
					RAGCache.cache.getAgentColor(agent));
				// The chooser's Cancel gives null and keeps the colour.
				if (col == null) return;
				RAGCache.cache.setAgentColor(agent, col);
				Tools.makeReadable(agentColourButton, col);
				simFrame.redraw(false);
			}
		});
		dataPanel.add(agentColourButton);

		dataPanel.add(new JLabel("Trace colour"));
		final JButton traceColourButton = new JButton(" [click to change] ");
		traceColourButton.setFocusPainted(false);
		traceColourButton.setBorder(rotationField.getBorder());
		Tools.makeReadable(traceColourButton,
			RAGCache.cache.getAgentTraceColor(this.agent));
		traceColourButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Color col = JColorChooser.showDialog(RAGui.getCurrentGui(), 
					"Please select a colour for the trace", 
					RAGCache.cache.getAgentTraceColor(agent));
				// The chooser's Cancel gives null and keeps the trace colour.
				if (col == null) return;
				RAGCache.cache.setAgentTraceColor(agent, col);
				Tools.makeReadable(traceColourButton, col);
				simFrame.redraw(false);
			}
		});
		dataPanel.add(traceColourButton);

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		JLabel rotColorLabel = new JLabel("  Position, rotation and colour  ");
		rotColorLabel.setFont(GuiInit.FONT_BOLD);
		mainPanel.add(rotColorLabel, BorderLayout.NORTH);
		mainPanel.add(dataPanel, BorderLayout.WEST);
		mainPanel.add(new JSeparator(), BorderLayout.SOUTH);
		contentPane.add(mainPanel, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		JPanel rightButtonPanel = new JPanel(new GridLayout(1, 2, 5, 5));

		rightButtonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The edited values are read back from the agent, then it is removed and re-added
				// at them, so the world takes the final position and rotation.
				double x = agent.getPosition().getX();
				double y = agent.getPosition().getY();
				double rot = agent.getRotation();
				RAGui.getCurrentGui().removeAgentFromWorld(agent);
				RAGui.getCurrentGui().addAgentToWorld(agent, new Point2D.Double(x, y),
					rot);
				dispose();
			}
		});
		rightButtonPanel.add(okButton);

		final JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A restored agent stays in the world with its exact original position, rotation
				// and colours; an agent placed by this dialog is removed.
				if (restore) {
					agent.setPosition(new Point2D.Double(originalX, originalY));
					agent.setRotation(originalRotation);
					RAGCache.cache.setAgentColor(agent, originalAgentColor);
					RAGCache.cache.setAgentTraceColor(agent, originalTraceColor);
					simFrame.redraw(false);
				} else {
					RAGui.getCurrentGui().removeAgentFromWorld(agent);
				}
				dispose();
			}
		});
		rightButtonPanel.add(cancelButton);

		bottomPanel.add(rightButtonPanel, BorderLayout.EAST);
		contentPane.add(bottomPanel, BorderLayout.SOUTH);

		// Caret events fire on every edit and cursor move. Text that is not an integer, such as
		// "", "-" or "1.5", is ignored and the last valid X stays. Y is kept as it is.
		xField.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent event) {
				try {
					int newX = Integer.parseInt(xField.getText());
					agent.setPosition(new Point2D.Double(newX,
						agent.getPosition().getY()));
					simFrame.redraw(false);
				} catch (NumberFormatException e) {}
			}
		});

		yField.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent event) {
				try {
					int newY = Integer.parseInt(yField.getText());
					agent.setPosition(new Point2D.Double(agent.getPosition().getX(),
						newY));
					simFrame.redraw(false);
				} catch (NumberFormatException e) {}
			}
		});

		// Rotation is taken only as whole degrees, in the same way as the coordinates.
		rotationField.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent event) {
				try {
					int newRot = Integer.parseInt(rotationField.getText());
					agent.setRotation(newRot);
					simFrame.redraw(false);
				} catch (NumberFormatException e) {}
			}
		});

		// Closing the window runs Cancel's handler, so the agent is restored or removed just as
		// with the button.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				cancelButton.doClick();
			}
		});
		// The layout is packed and centred before show, which blocks as the dialog is modal until
		// a button disposes it.
		pack();
		Tools.centerWindow(this);
		validate();
		show();

	}

}
