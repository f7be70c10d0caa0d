/*
 * Shows a modal form built from sample values and labels, and returns the parsed inputs, or null
 * on cancel. The type of each sample picks its editor. A File gets a text field with a browse
 * button. An Object[] gets a combo whose selected index is written into a text field that is never
 * displayed. Any other value gets a plain field filled with its text. OK checks every field
 * against its sample's type, then either marks the bad fields and shows the red error line, or
 * disposes the dialog. Because the dialog is modal, promptFor resumes only after disposal and
 * returns the static result, so only one prompt may run at a time.
 */
package guitools.components;

import guitools.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class PromptDialog {
    
    /**
     * Set by bOK to a fresh array on every OK press and set to null by bCancel; promptFor returns
     * whatever it holds once the dialog closes.
     */
    private static Object[] returnObjects = null;
    /**
     * Shared by every prompt and hidden by giving it the control colour rather than removing it,
     * so each prompt must reset its colour.
     */
    private static JLabel lError = new JLabel("Please check the fields marked red for illegal input.");
    
    /**
     * classes holds sample values, not Class objects. texts needs at least classes.length labels,
     * and a null owner falls back to Tools.currentDialogOwner.
     */
    public static Object[] promptFor(Frame owner, String title, final Object[] classes, String[] texts, final boolean canCancelF) {
	final JTextField[] fields = new JTextField[classes.length];
        if (owner == null) {
            owner = Tools.currentDialogOwner;
        }
        // Modal, so setVisible below blocks until bOK or bCancel disposes the dialog.
        final JDialog dialog = new JDialog(owner, title, true);
        dialog.getContentPane().setLayout(new BorderLayout(1, 1));
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Without cancel the close box does nothing, so a valid OK is the only way out.
        if(!canCancelF) {
            dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(new EmptyBorder(5, 5, 0, 5));
        JPanel pLabels = new JPanel(new GridLayout(classes.length + 1, 1, 3, 3));
        JPanel pFields = new JPanel(new GridLayout(classes.length + 1, 1, 3, 3));
        
        for(int i = 0; i < classes.length; i ++) { //add components
            // The loop variable changes, so the listeners capture this final copy to reach the
            // right field.
            final int fi = i;//copy
            pLabels.add(new JLabel(texts[i]));
	    fields[i] = new JTextField();
	    if(classes[i] instanceof java.io.File) { //added a file chooser + field
                JPanel filet = new JPanel(new BorderLayout(1, 1));
                filet.add(fields[i], BorderLayout.CENTER);
                final JButton bBrowse = new JButton("...");
                filet.add(bBrowse, BorderLayout.EAST);
		pFields.add(filet);
                bBrowse.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        bBrowse(dialog, fields[fi]);
                    }
                });
                fields[i].setText("" + classes[i]);
	    } else if(classes[i] instanceof Object[]) { //added a combo
                JComboBox combo = new JComboBox((Object[])classes[i]);
                JPanel comboPanel = new JPanel(new GridLayout(1, 2, 1, 1));
                comboPanel.add(combo);
                pFields.add(comboPanel);
                combo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // The index is stored as text and parsed back in bOK to pick the array
                        // element.
                        fields[fi].setText("" + combo.getSelectedIndex());
                    }
                });
                // Selecting index 0 goes through the listener, so the hidden field holds 0 from
                // the start. An empty array throws here; the exception is swallowed, the field
                // stays empty, and OK then marks that entry as bad.
                try {
                    combo.setSelectedIndex(0);
                } catch (Exception e) {}
            } else { //added a field
                pFields.add(fields[i]);
		fields[i].setText("" + classes[i]);
	    }
        }
        
        panel.add(pLabels, BorderLayout.WEST);
        panel.add(pFields, BorderLayout.CENTER);
        // Reset for each new prompt, because a previous failed OK may have left the shared label
        // red.
        lError.setForeground(SystemColor.control);
        Tools.font(lError);
        panel.add(lError, BorderLayout.SOUTH);
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        JPanel btnsPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        bottomPanel.add(btnsPanel, BorderLayout.EAST);
        JButton bOK = new JButton("OK");
        bOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOK(dialog, classes, fields);
            }
        });
        btnsPanel.add(bOK);
        JButton bCancel = new JButton("Cancel");
        bCancel.setEnabled(canCancelF);
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bCancel(dialog);
            }
        });
        btnsPanel.add(bCancel);
        dialog.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent windowEvent) {
                // When cancel is not allowed, the close box is ignored here as well, matching
                // DO_NOTHING_ON_CLOSE.
                if(canCancelF) {
                    bCancel(dialog);
                }
            }
        });
        
        // Packing first gives the dialog its size, so centering uses the right dimensions.
        dialog.pack();
        Tools.centerWindow(dialog);
        dialog.setVisible(true);
        
        // Reached only after the modal dialog is disposed, by a valid OK or by cancel.
        return returnObjects;
    }
    
    private static void bBrowse(final JDialog dialog, final JTextField t) {
        File file = new File(t.getText());
        // The chooser opens at the location currently typed in the field.
        JFileChooser jf = new JFileChooser(file);
        int result = jf.showOpenDialog(dialog);
        if(result == JFileChooser.APPROVE_OPTION) {
            try {
                t.setText(jf.getSelectedFile().toString());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(dialog, "Cannot load this file!");
                t.setText(file.toString());
            }
        }
    }
    
    /**
     * Parses each field by its sample's type into a new result array. A sample of any other type
     * leaves null in the result and still counts as valid. For example, an Integer sample with
     * text 12a fails Integer.valueOf, so its field turns pink and the dialog stays open.
     */
    private static void bOK(final JDialog dialog, final Object[] classes, final JTextField[] tt) {
        Color err = new Color(255, 200, 200);
        boolean suc = true;
        returnObjects = new Object[classes.length];
        for (int i = 0; i < classes.length; i++) {
            // Clears earlier error colouring, so a field corrected since the last press loses its
            // pink.
            tt[i].setBackground(SystemColor.text);
            if (classes[i] instanceof Integer) {
                try {
                    returnObjects[i] = Integer.valueOf(tt[i].getText());
                } catch (Exception e) {
                    tt[i].setBackground(err);
                    suc = false;
                }
            }
            if (classes[i] instanceof Double) {
                try {
                    returnObjects[i] = Double.valueOf(tt[i].getText());
                } catch (Exception e) {
                    tt[i].setBackground(err);
                    suc = false;
                }
            }
            if (classes[i] instanceof java.io.File) {
                try {
                    returnObjects[i] = new File(tt[i].getText());
                } catch (Exception e) {
                    tt[i].setBackground(err);
                    suc = false;
                }
            }
            if (classes[i] instanceof String) {
                try {
                    // Whitespace-only text, such as three spaces, trims to nothing and counts as
                    // missing input.
                    returnObjects[i] = "" + tt[i].getText();
                    if (returnObjects[i].toString().trim().length() == 0) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    tt[i].setBackground(err);
                    suc = false;
                }
            }
            if (classes[i] instanceof Object[]) {
                try {
                    // The hidden field holds the combo index as text; an empty field fails
                    // parseInt and marks the entry as bad.
                    returnObjects[i] = ((Object[]) classes[i])[Integer.parseInt(tt[i].getText())];
                    if (returnObjects[i].toString().trim().length() == 0) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    tt[i].setBackground(err);
                    suc = false;
                }
            }
            
        }
        // On failure the dialog stays open with a partial result array, which the next press or a
        // cancel replaces.
        if(!suc) {
            lError.setForeground(Color.red);
        } else {
            lError.setForeground(SystemColor.control);
            dialog.dispose();
        }
    }
    
    private static void bCancel(final JDialog dialog) {
        // Null tells the caller of promptFor that the user cancelled.
        returnObjects = null;
        dialog.dispose();
    }
    
    
}
