package raar.gui;

import guitools.Tools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.world.RAWorld;

/** Text editor for world descriptions. */
public class RAGWorldEdit extends JInternalFrame {

	/** Construct the map editor window. */
	public RAGWorldEdit() {
		super("Map editor");
		Tools.makeInternalFrame(this);
		// Fixed size for the editor frame: 480 by 360 pixels.
		setSize(480,360);


		getContentPane().add(createToolBar(),BorderLayout.NORTH);
		JPanel editPanel = this.createEditPanel();
		JScrollPane scroller = new JScrollPane(editPanel);
		// The border field initialiser has already run before this constructor body, so the value
		// is not null here.
		scroller.setBorder(border);
		getContentPane().add(scroller,BorderLayout.CENTER);
	}

	/** Border around the edit area. **/
	private AbstractBorder border = new CompoundBorder(
		new EmptyBorder(5,5,5,5), new BevelBorder(BevelBorder.LOWERED));

	/** Create the panel for the editable source code. */
	private JPanel createEditPanel() {
		JPanel s = new JPanel(new BorderLayout());
		editArea = new JTextArea();
		s.add(editArea,BorderLayout.CENTER);
		return s;
	}

	/** Create the panel with a bunch of edit buttons on it. */
	private JPanel createToolBar() {
		JPanel h = new JPanel(new BorderLayout());
		JPanel sh = new JPanel(new BorderLayout());
		sh.setBorder(new EmptyBorder(5,5,5,5));
		JButton updateSourceCode = new JButton("Update");
		updateSourceCode.setFocusPainted(false);
		updateSourceCode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The listener reads editArea only when clicked, after createEditPanel has
					// assigned it. It sends the edited text, not the stored world.
					RAGui.getCurrentGui().updateMap(editArea.getText());
				} catch (RAException z) {
					RAErrorReporter.showErr(z);
				}
			}
		});
		sh.add(updateSourceCode,BorderLayout.EAST);
		h.add(sh,BorderLayout.CENTER);
		h.add(new JSeparator(JSeparator.HORIZONTAL),BorderLayout.SOUTH);
		return h;
	}

	/** Show the source code of the given world. */
	public void setWorld(RAWorld world) {
		this.world = world;
		// world must not be null.
		editArea.setText(world.getSourceCode());
		editArea.requestFocus();
		// The caret moves back to the start so the view opens at the top of the text.
		editArea.setCaretPosition(0);
	}

	/** Source code editing area. */
	private JTextArea editArea;

	/** Parent world we're editing. */
	private RAWorld world;
}
