/*
 * Shows a modal dialog with two drop-down choices, the real-number tolerance and the maximum runs
 * per second, and stores them as a serialized RASettings object in a file. Construction builds the
 * panels, applies defaults and then overlays any values read from the file. OK parses the
 * selections, writes the file and closes the dialog only if the write succeeded. The components
 * and the file path are held in static fields, so initFromFile and initToFile act on the most
 * recently built dialog and need one to exist.
 */
package raar.gui;

import guitools.GuiInit;
import guitools.Tools;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import raar.exception.RAErrorReporter;
import raar.settings.RASettings;

/**
 * Displays a dialog for SB-MASE's general settings.
 */
public class RAGSettings extends JDialog {
    /**
     * Last constructed dialog. The static button listeners call dispose on it, so with several
     * instances they close the newest one.
     */
    private static JDialog me;
    private static String tolString, waitString;
    private static JComboBox tolBox, waitBox;
    private static JButton resetButton, cancelButton, defaultButton, okButton;
    private static JPanel buttonPanel, settingsPanel;
    private static Container contentPane;
    /**
     * Path relative to the working directory. construct overwrites it with the given name, so a
     * later no-arg constructor reuses whatever path the previous dialog was given.
     */
    private static String fileName = "config" + File.separator + "settings.dat";

    /** Default constructor. */
    public RAGSettings() { this(fileName); }
    /**
     * Builds a modal dialog owned by the current main window and keeps aName as the path for both
     * loading and saving.
     */
    public RAGSettings(String aName) {
        super(RAGui.getCurrentGui(), "General settings", true);
        construct(aName);
    }

    /**
     * The order matters: the panel builders create the combo boxes that toDefault and initFromFile
     * then fill. Defaults come first, so a missing file or a stored value absent from a box still
     * leaves a valid selection.
     */
    private void construct(String aName) {
        me = this;
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        contentPane = this.getContentPane();
        tolString = "The precision of a real number (in exact decimals). " +
            "Example: with a value of 0.001, the real number 0.999 is equal " +
            "to 1.000 but smaller than 1.001.";
        waitString = "The maximum amount of runs that will be executed per second.";
        fileName = aName;

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(makeSettingsPanel(), BorderLayout.CENTER);
        contentPane.add(panel, BorderLayout.CENTER);
        contentPane.add(makeButtonPanel(), BorderLayout.SOUTH);

        toDefault();
        initFromFile();

        pack();
        Tools.centerWindow(this);
    }

    /**
     * Lays out label, box and unit text in a three-column grid, with a bold title above and a
     * separator below. It also assigns the static tolBox and waitBox that the other methods use.
     */
    private static JPanel makeSettingsPanel() {
        // Creates the settings panel. Uses nested grid and border layout.
        settingsPanel = new JPanel(new BorderLayout());

        // Create labels and boxes for each setting component.
        JPanel settingsGrid = new JPanel(new GridLayout(0, 3, 5, 5));
        settingsGrid.setBorder(new EmptyBorder(0, 5, 5, 5));

        JLabel realLabel = new JLabel("Real tolerance");
        realLabel.setToolTipText(tolString);
        tolBox = new JComboBox();
        tolBox.setToolTipText(tolString);
        // Each item must parse as a number, because setIndex and setValues convert the strings.
        // The order of the items fixes the indexes that toDefault selects.
        tolBox.addItem("0.000");
        tolBox.addItem("0.001");
        tolBox.addItem("0.002");
        tolBox.addItem("0.005");
        tolBox.addItem("0.010");
        tolBox.addItem("0.020");
        tolBox.addItem("0.050");
        tolBox.addItem("0.100");
        tolBox.addItem("0.200");
        settingsGrid.add(realLabel);
        settingsGrid.add(tolBox);
        settingsGrid.add(new JLabel("(exact value)"));

        JLabel waitLabel = new JLabel("Maximum runs ");
        waitLabel.setToolTipText(waitString);
        waitBox = new JComboBox();
        waitBox.setToolTipText(waitString);
        waitBox.addItem("10");
        waitBox.addItem("50");
        waitBox.addItem("100");
        waitBox.addItem("200");
        waitBox.addItem("500");
        waitBox.addItem("10000");
        settingsGrid.add(waitLabel);
        settingsGrid.add(waitBox);
        settingsGrid.add(new JLabel(" per second"));
        // Three empty labels fill a third row of the three-column grid, leaving a blank row under
        // the settings.
        settingsGrid.add(new JLabel());
        settingsGrid.add(new JLabel());
        settingsGrid.add(new JLabel());

        // Wrap settings grid in a panel with a left aligned title.
        JPanel leftPanel = new JPanel(new BorderLayout(5, 5));
        JLabel leftTitle = new JLabel("  General settings");
        leftTitle.setFont(GuiInit.FONT_BOLD);
        leftPanel.add(leftTitle, BorderLayout.NORTH);
        leftPanel.add(settingsGrid, BorderLayout.CENTER);

        settingsPanel.add(leftPanel, BorderLayout.NORTH);
        settingsPanel.add(new JSeparator(), BorderLayout.SOUTH);

        return settingsPanel;
    }

    /**
     * Buttons sit in equal-width cells, ordered OK, Default, Cancel, and pushed to the right edge.
     * Default only resets the boxes; nothing reaches the file until OK succeeds, and Cancel closes
     * without writing.
     */
    private static JPanel makeButtonPanel() {
        // Make panel using GridLayout.
        JPanel buttonGrid = new JPanel(new GridLayout(1, 0, 5, 5));
        buttonGrid.setBorder(new EmptyBorder(5, 5, 5, 5));

        defaultButton = new JButton("Default");
        defaultButton.addActionListener(
            new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toDefault();
            }
        }
        );

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                me.dispose();
            }
        }
        );

        okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog stays open when saving fails, so the choices can be corrected after
                // the error message.
                if(setValues())
                    me.dispose();
            }
        }
        );

        buttonGrid.add(okButton);
        buttonGrid.add(defaultButton);
        buttonGrid.add(cancelButton);

        // Wrap buttonGrid in a panel with east alignment.
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(buttonGrid, BorderLayout.EAST);

        return buttonPanel;
    }

    /**
     * Index 3 of waitBox is "200" runs per second, and index 1 of tolBox is "0.001".
     */
    private static void toDefault() {
        // Sets the components of the dialog to their default values.
        waitBox.setSelectedIndex(3);
        tolBox.setSelectedIndex(1);
    }

    /**
     * Reads one RASettings object, calls its init, then selects the matching box items. Any
     * exception, such as a missing file, an object of another class or boxes not yet built, leaves
     * the current selections as they are.
     */
    public static void initFromFile() {
        // Initialises the settings dialog with the values in the settings file.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            ObjectInputStream ois = new ObjectInputStream(fis);
            RASettings ras = (RASettings) ois.readObject();
            ois.close();
            fis.close();
            ras.init();
            setIndex(waitBox, ras.getMaxRuns());
            setIndex(tolBox, ras.getRealTolerance());
        } catch (Exception e) {
            // A missing or unreadable file keeps the current values.
        } finally {
            // closed on failure too
            try { if (fis != null) fis.close(); } catch (IOException e) { }
        }
    }

    /**
     * Writes the current selections to the file without showing errors. It reads the static boxes,
     * so a dialog must have been built first.
     */
    public static void initToFile() {
        setValues(false);
    }

    /**
     * Compares each item, parsed as a double, with value and selects the first equal one; with no
     * match the selection is unchanged. Example: 200 from getMaxRuns matches "200" at index 3.
     */
    private static void setIndex(JComboBox box, double value) {
        // Finds the index in the box for the specified value.
        for (int i = 0; i < box.getItemCount(); i++) {
            if (Double.parseDouble((String) box.getItemAt(i)) == value) {
                box.setSelectedIndex(i);
                return;
            }
        }
    }

    private static boolean setValues() {
        return setValues(true);
    }

    /**
     * Both values are parsed before the file is opened, so a parse failure leaves the existing
     * file untouched. Returns true only after the object is fully written. aReport false, as used
     * by initToFile, suppresses the error dialogs.
     */
    private static boolean setValues(boolean aReport) {
        FileOutputStream fos = null;
        try {
            // Try to write the settings to a file.
            RASettings ras = new RASettings();
            ras.setMaxRuns(Integer.parseInt((String) waitBox.getSelectedItem()));
            ras.setRealTolerance(Double.parseDouble((String) tolBox.getSelectedItem()));
            ras.init();

            fos = new FileOutputStream(fileName);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(ras);
            oos.close();
            return true;
        } catch (IOException jio) {
            if (aReport == true)
                RAErrorReporter.showErr("", "Settings could not be saved to " + fileName + " because:\n" + jio.getMessage());
        } catch (NumberFormatException nfe) {
            if (aReport == true)
                RAErrorReporter.showErr("", "Please specify a positive integer for the scan accuracy.");
        } finally {
            // closed on failure too
            try { if (fos != null) fos.close(); } catch (IOException e) { }
        }
        return false;
    }
}
