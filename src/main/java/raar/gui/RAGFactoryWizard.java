/*
 * Builds a modal dialog that lets the user pick a factory object class for the editor's agent,
 * then swaps the given factory process (or null) for a new RAFactory of that class through the
 * owning RAGEdit. The constructor lays out a header strip, a content area and a Finish button,
 * then calls showPageClassSelect. That call either fills the content with a combo box of the
 * world's factory object names, or, when the agent has no world or the world lists none, installs
 * a placeholder factory, disposes the dialog and clears doShow so the constructor never shows it.
 */
package raar.gui;

import guitools.GuiInit;
import guitools.Tools;
import guitools.components.JGradientPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import raar.agent.process.actor.RAFactory;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;

/**
 * raar.gui.RAGFactoryWizard
 * <p>
 * Wizard for creation of a factory process.
 * 
 */
public class RAGFactoryWizard extends JDialog {

	private RAGEdit owner;
	private JPanel content;
	private JButton bFinish;
	private JLabel lCurrentPage;
	private JComboBox selectClass;
	private boolean edit;
	/**
	 * Set true before the page is built and cleared only on the no-class path of
	 * showPageClassSelect; the constructor reads it as its last step.
	 */
	private boolean doShow; // Should we show ourselves (always do, except when
							// a dialog has been shown)
	private RAFactory factory;

	/**
	 * Constructor.
	 * <p>
	 * @param owner
	 *            RAGEdit
	 */
	public RAGFactoryWizard(RAGEdit owner) {
		// Passing null means a later replaceProcess call gets null as the process being replaced.
		this(owner, null);
	}

	/**
	 * Alternative constructor.
	 * <p>
	 * @param owner
	 *            RAGEdit
	 * @param factory
	 *            RAFactory to be replaced, or null
	 */
	public RAGFactoryWizard(RAGEdit owner, RAFactory factory) {
		super(RAGui.getCurrentGui(), "Factory wizard", true);

		this.factory = factory;
		this.owner = owner;
		doShow = true;
		setSize(480, 360);
		// Centering comes after setSize so the final 480 by 360 size is used to place the dialog.
		Tools.centerWindow(this);
		setResizable(false);

		getContentPane().setLayout(new BorderLayout());

		// Top icon strip
		JPanel pt = new JGradientPanel(new BorderLayout(), 159, 0, 79, 255,
				255, 255);
		ImageIcon ii = new ImageIcon("images" + File.separator + "icons"
				+ File.separator + "newfactory.gif");
		// The icon is scaled to a fixed 66 by 66 pixels, whatever its source size.
		Image i = ii.getImage().getScaledInstance(66, 66, Image.SCALE_FAST);
		JLabel l = new JLabel(new ImageIcon(i));
		pt.add(l, BorderLayout.EAST);
		JPanel pitn = new JPanel(new BorderLayout());
		pitn.setBorder(new EmptyBorder(0, 10, 8, 0));
		pitn.setOpaque(false);
		lCurrentPage = new JLabel();
		lCurrentPage.setFont(GuiInit.FONT_BOLD);
		pitn.add(lCurrentPage, BorderLayout.SOUTH);
		pt.add(pitn, BorderLayout.CENTER);
		pt.add(new JSeparator(), BorderLayout.SOUTH);
		getContentPane().add(pt, BorderLayout.NORTH);

		// Content.
		content = new JPanel(new BorderLayout());
		getContentPane().add(content, BorderLayout.CENTER);

		// Bottom navigation buttons.
		JPanel pb = new JPanel(new BorderLayout());
		JPanel pbe = new JPanel(new GridLayout(1, 0, 5, 5));
		pbe.setBorder(new EmptyBorder(5, 5, 5, 5));
		bFinish = new JButton("  Finish  ");
		bFinish.setFocusPainted(false);
		bFinish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bFinish();
			}
		});
		pbe.add(bFinish);
		pb.add(pbe, BorderLayout.EAST);
		pb.add(new JSeparator(), BorderLayout.NORTH);
		getContentPane().add(pb, BorderLayout.SOUTH);

		// Must run after content and lCurrentPage are created, since the class page writes into
		// both.
		showPageClassSelect();

		// Because the dialog is modal, show() blocks until it is disposed, so the constructor
		// returns only after the wizard closes.
		if (doShow)
			show();
	}

	/**
	 * Finish: perform what we want to do.
	 */
	private void bFinish() {
		try {
			// Concatenating with an empty string turns a null selection into the text "null"
			// instead of throwing.
			String s = "" + selectClass.getSelectedItem();
			RAFactory f;
			f = new RAFactory(owner.getAgent(), s);

			// Replace the old factory process with the new one.
			owner.replaceProcess(factory, f);
			// Reached only when neither the RAFactory constructor nor replaceProcess threw; on an
			// RAException the error is shown and the dialog stays open for another try.
			dispose();
		} catch (RAException e) {
			RAErrorReporter.showErr(e);
		}
	}

	/*************************************************************************************************************************************************************************/
	/* Actual wizard page generation. */
	/*************************************************************************************************************************************************************************/

	/**
	 * Page 1: class selection page.
	 */
	private void showPageClassSelect() {

		// Show error when agent isn't added to world yet.
		if (owner.getAgent().getWorld() == null
				|| owner.getAgent().getWorld().getFactoryObjectNames().size() == 0) {
			// The placeholder factory is installed before disposing, and doShow is cleared
			// afterwards so the constructor skips show().
			noSuitableObjectsFound();
			dispose();
			// Abort everything (don't show myself).
			doShow = false;
		} else
			suitableObjectsFound();

	}

	/**
	 * Suitable objects have been found.
	 */
	private void suitableObjectsFound() {
		// Only called when the world exists and this vector is non-empty, which keeps
		// setSelectedIndex(0) below in range.
		Vector v = owner.getAgent().getWorld().getFactoryObjectNames();

		content.removeAll();
		lCurrentPage.setText("Select an object class for this factory.");
		// Four equal columns with two blank labels limit the combo box to a quarter of the row
		// width.
		JPanel p = new JPanel(new GridLayout(1, 4));
		p.add(new JLabel("Class"));
		selectClass = new JComboBox(v);
		selectClass.setSelectedIndex(0);
		p.add(selectClass);
		p.add(new JLabel());
		p.add(new JLabel());
		JPanel pc1 = new JPanel(new BorderLayout());
		pc1.setBorder(new EmptyBorder(5, 10, 5, 10));
		pc1.add(p, BorderLayout.NORTH);
		JTextArea lt = new JTextArea("This actor responds to the following "
				+ "inputs:\n\n" + " 1 - Produce an object of the class "
				+ "selected above\n"
				+ "-1 - Remove an object of the class selected " + "above if "
				+ "the agent overlaps such an object");
		lt.setEditable(false);
		lt.setOpaque(false);
		lt.setLineWrap(true);
		lt.setWrapStyleWord(true);
		pc1.add(lt, BorderLayout.SOUTH);
		JScrollPane sp = new JScrollPane(pc1);
		// With horizontal scrolling off, the text area wraps to the viewport width instead of
		// widening.
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setBorder(null);
		content.add(sp, BorderLayout.CENTER);
	}

	/**
	 * No suitable objects have been found.
	 */
	private void noSuitableObjectsFound() {
		RAErrorReporter
				.showErr(
						"",
						"The agent has not been added to a world yet, or the world the "
								+ "agent is placed in, does not contain any suitable "
								+ "factory classes. Therefore a default (non-functional) "
								+ "factory has been added to the agent. "
								+ "\n\nWhen you add the agent to a world, you will be "
								+ "prompted for a factory class you wish to use.");
		// A placeholder factory with NO_OBJECT_DEFINED takes the slot so the agent still gets a
		// factory process.
		RAFactory nuf = new RAFactory(owner.getAgent(), RAFactory.NO_OBJECT_DEFINED);
		try {
			// A failure here is only reported, and the caller still disposes the dialog.
			owner.replaceProcess(factory, nuf);
		} catch (RAException e) {
			RAErrorReporter.showErr(e);
		}
	}
}
