/*
 * Shows a modal dialog for the simulator settings and stores them as a serialized RASettingsEngine
 * object in a file. The settings are redraw rate, agent speed, trace length, scan step, two
 * display check boxes and what happens when an agent crosses the edge. Construction builds the
 * panels, applies defaults, then overlays values read from the file. OK parses every field,
 * encodes the edge choice as a STOP_ code and writes the file, closing only on success. The dialog
 * also serves as an engine plugin, whose configure call shows it. Components and the file path sit
 * in static fields, so the static loaders act on the most recently built dialog.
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

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import raar.exception.RAErrorReporter;
import raar.plugin.RAPlugin;
import raar.settings.RASettingsEngine;

/**
 * Displays a dialog for SB-MASE's engine settings.
 */
public class RAGSettingsEngine extends JDialog implements RAPlugin {
    /**
     * Last constructed dialog. The static Cancel and OK listeners dispose it, so with several
     * instances they close the newest one.
     */
    private static JDialog me;
    private static String speedString, stepString, updateString, traceString, scanString;
    private static String drawString, aliasString;
    private static boolean drawSensors;
    private static JComboBox speedBox, updateBox;
    private static JTextField scanBox, traceBox;
    private static JButton resetButton, cancelButton, defaultButton, okButton;
    private static JRadioButton stopButton, goButton, loopButton;
    private static ButtonGroup stopGroup;
    private static JCheckBox checkDrawSensors, checkAntiAlias;
    private static JPanel buttonPanel, simPanel, stopPanel;
    private static Container contentPane;
    /**
     * Path relative to the working directory. construct replaces it with the given name, so a
     * later no-arg constructor reuses the path of the previous dialog.
     */
    private static String fileName = "config" + File.separator + "simsettings.dat";

    /** Default constructor. */
    public RAGSettingsEngine() { this(fileName); }
    /**
     * Builds a modal dialog owned by the current main window, with aName as the path for loading
     * and saving.
     */
    public RAGSettingsEngine(String aName) {
        super(RAGui.getCurrentGui(), "Simulator settings", true);
        construct(aName);
    }

    /**
     * The panel builders must run first, because they create the components that toDefault and
     * initFromFile fill. Defaults precede the file load, so anything the file lacks or cannot
     * supply keeps a valid value.
     */
    private void construct(String aName) {
        me = this;
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        contentPane = this.getContentPane();
        speedString = "Raster size used in the simulation. Determines the speed " +
            "of movement in the map.";
        stepString = "The size (in pixels) of the smallest colour area in the " +
            "map image. Smaller area's are not detected.";
        updateString = "The maximum number of times the simulation screen is " +
            "redrawn per second. A high value requires a very fast machine! ";
        traceString = "The maximum number of traces that are drawn by agents. " +
            "A high value results in poor performance.";
        drawString = "Whether or not to show debug information " +
            "(such as sensor shapes) in the simulator.";
        aliasString = "Enable or disable smoothing in the display of the world.";
        scanString = "The step size of the distance scanning algorithm. " +
            "Distances reported will at most deviate with half this number from " +
            "the actual distance. Larger settings result in higher speed.";
        fileName = aName;

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(makeSimPanel(), BorderLayout.CENTER);
        panel.add(makeStopPanel(), BorderLayout.SOUTH);
        contentPane.add(panel, BorderLayout.CENTER);
        contentPane.add(makeButtonPanel(), BorderLayout.SOUTH);

        toDefault();
        initFromFile();

        pack();
        Tools.centerWindow(this);
    }

    /**
     * Builds a four-row, three-column grid (redraw rate, speed, trace length, scan step) under a
     * bold title, with a titled block of two check boxes below it. Trace and scan are free text
     * fields, unlike the combo boxes, so they can hold non-numbers, which setValues rejects.
     */
    private static JPanel makeSimPanel() {
        // Creates the settings panel. Uses nested grid and border layout.
        simPanel = new JPanel(new BorderLayout());

        // Create labels and fields for each setting component.
        JPanel settingsGrid = new JPanel(new GridLayout(0, 3, 5, 5));
        settingsGrid.setBorder(new EmptyBorder(0, 5, 5, 5));

        JLabel updateLabel = new JLabel("Maximum redraw ");
        updateLabel.setToolTipText(updateString);
        updateBox = new JComboBox();
        updateBox.setToolTipText(updateString);
        // Every item must parse both as a double for setIndex and as an int for setValues. The
        // order fixes the index 4 ("25") that toDefault selects.
        updateBox.addItem("1");
        updateBox.addItem("2");
        updateBox.addItem("5");
        updateBox.addItem("10");
        updateBox.addItem("25");
        updateBox.addItem("50");
        updateBox.addItem("100");
        updateBox.addItem("999");

        JLabel speedLabel = new JLabel("Agent speed ");
        speedLabel.setToolTipText(speedString);
        speedBox = new JComboBox();
        speedBox.setToolTipText(speedString);
        // Item values are passed as integers to setSpeedScalar; index 0 ("1") is the default.
        speedBox.addItem("1");
        speedBox.addItem("2");
        speedBox.addItem("5");
        speedBox.addItem("10");
        speedBox.addItem("20");
        JLabel traceLabel = new JLabel("Max. trace");
        traceLabel.setToolTipText(traceString);
        // Holds text that setValues reads with Long.parseLong, so a decimal such as "12.5" is
        // refused.
        traceBox = new JTextField();
        traceBox.setToolTipText(traceString);

        JLabel scanLabel = new JLabel("Scan accuracy");
        scanLabel.setToolTipText(scanString);
        // Read with Double.parseDouble, so decimals such as "2.5" are accepted here.
        scanBox = new JTextField();
        scanBox.setToolTipText(scanString);

        settingsGrid.add(updateLabel);
        settingsGrid.add(updateBox);
        settingsGrid.add(new JLabel("times per second"));
        settingsGrid.add(speedLabel);
        settingsGrid.add(speedBox);
        settingsGrid.add(new JLabel("times normal"));
        settingsGrid.add(traceLabel);
        settingsGrid.add(traceBox);
        settingsGrid.add(new JLabel("runs"));
        settingsGrid.add(scanLabel);
        settingsGrid.add(scanBox);
        settingsGrid.add(new JLabel("px"));

        // Wrap settings grid in a panel with a left aligned title.
        JPanel leftPanel = new JPanel(new BorderLayout(5, 5));
        JLabel leftTitle = new JLabel("  Simulator settings");
        leftTitle.setFont(GuiInit.FONT_BOLD);
        leftPanel.add(leftTitle, BorderLayout.NORTH);
        leftPanel.add(settingsGrid, BorderLayout.CENTER);

        simPanel.add(leftPanel, BorderLayout.NORTH);

        // Check boxes for drawing detail.
        JPanel detailPanel = new JPanel(new BorderLayout());

        JPanel detailGrid = new JPanel(new GridLayout(0, 1, 2, 2));
        detailGrid.setBorder(new EmptyBorder(5, 5, 5, 5));
        checkDrawSensors = new JCheckBox("Show debug information (sensors, actors)");
        checkDrawSensors.setToolTipText(drawString);
        detailGrid.add(checkDrawSensors);
        checkAntiAlias = new JCheckBox("Enable anti-aliassing");
        checkAntiAlias.setToolTipText(aliasString);
        detailGrid.add(checkAntiAlias);

        detailPanel.add(detailGrid, BorderLayout.CENTER);
        detailPanel.add(new JSeparator(), BorderLayout.SOUTH);

        JPanel detailTop = new JPanel(new BorderLayout(0, 0));
        JLabel detailTitle = new JLabel("  Simulation detail level");
        detailTitle.setFont(GuiInit.FONT_BOLD);
        detailTop.add(new JSeparator(), BorderLayout.NORTH);
        detailTop.add(detailTitle, BorderLayout.CENTER);
        detailTop.add(detailPanel, BorderLayout.SOUTH);

        simPanel.add(detailTop, BorderLayout.SOUTH);

        return simPanel;
    }

    /**
     * The ButtonGroup keeps the three edge-crossing radio buttons mutually exclusive. setValues
     * turns the chosen one into a RASettingsEngine STOP_ code, and initFromFile turns the code
     * back into a selection.
     */
    private static JPanel makeStopPanel() {
        // Creates panel with edge crossing choice. Uses nested grid and border layout.
        stopPanel = new JPanel(new BorderLayout());

        JPanel stopGrid = new JPanel(new GridLayout(0, 1, 2, 2));
        stopGrid.setBorder(new EmptyBorder(0, 5, 5, 5));
        loopButton = new JRadioButton("Appear on opposite end");
        stopButton = new JRadioButton("Stop the simulation");
        goButton = new JRadioButton("Remain at the same position");
        stopGroup = new ButtonGroup();
        stopGroup.add(loopButton);
        stopGroup.add(stopButton);
        stopGroup.add(goButton);

        stopGrid.add(loopButton);
        stopGrid.add(stopButton);
        stopGrid.add(goButton);

        JPanel leftPanel = new JPanel(new BorderLayout(5, 5));
        JLabel leftTitle = new JLabel("  Agent crossing edge");
        leftTitle.setFont(GuiInit.FONT_BOLD);
        leftPanel.add(leftTitle, BorderLayout.NORTH);
        leftPanel.add(stopGrid, BorderLayout.CENTER);

        stopPanel.add(leftPanel, BorderLayout.CENTER);
        stopPanel.add(new JSeparator(), BorderLayout.SOUTH);

        return stopPanel;
    }

    /**
     * Buttons are ordered OK, Default, Cancel in equal-width cells on the right. Default resets
     * only the components; the file changes only when OK succeeds, and Cancel closes without
     * saving.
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
                // A failed parse or write keeps the dialog open, so the entry can be corrected
                // after the error message.
                if(setValues()) me.dispose();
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
     * Resets to speed "1", redraw "25" per second, 100 traces, scan step 4, wrapping to the
     * opposite edge, anti-aliasing on and debug drawing off.
     */
    private static void toDefault() {
        // Sets the components of the dialog to their default values.
        speedBox.setSelectedIndex(0);
        updateBox.setSelectedIndex(4);
        traceBox.setText("100");
        loopButton.setSelected(true);
        scanBox.setText("4");
        checkAntiAlias.setSelected(true);
        checkDrawSensors.setSelected(false);
    }

    /**
     * Reads one RASettingsEngine object, calls its init and copies each value into its component.
     * Any exception, such as a missing file, a different class or components not yet built, ends
     * the copy silently; fields already set keep the new values and the rest keep what they had.
     */
    public static void initFromFile() {
        // Initialises the settings dialog with the values in the settings file.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            ObjectInputStream ois = new ObjectInputStream(fis);
            RASettingsEngine ras = (RASettingsEngine) ois.readObject();
            ois.close();
            fis.close();
            ras.init();
            setIndex(speedBox, ras.getSpeedScalar());
            setIndex(updateBox, ras.getUpdates());
            // Numbers are shown in Java's default string form, which setValues must be able to
            // parse back.
            traceBox.setText("" + ras.getMaximumTraceLength());
            scanBox.setText("" + ras.getScanAccuracy());
            checkDrawSensors.setSelected(ras.getDrawSensors());
            checkAntiAlias.setSelected(ras.getAntiAlias());
            // The edge codes must match the mapping in setValues.
            int stop = ras.getStop();
            // Only the button matching the code receives true. In a ButtonGroup that replaces the
            // previous selection, while the false calls do not clear it, so an unknown code leaves
            // the earlier choice.
            loopButton.setSelected(stop == RASettingsEngine.STOP_LOOP);
            goButton.setSelected(stop == RASettingsEngine.STOP_REMAIN);
            stopButton.setSelected(stop == RASettingsEngine.STOP_STOP);
        } catch (Exception e) {
            // A missing or unreadable file keeps the current values.
        } finally {
            // closed on failure too
            try { if (fis != null) fis.close(); } catch (IOException e) { }
        }
    }

    /**
     * Saves the current component values without error dialogs. It reads the static components, so
     * a dialog must have been built first.
     */
    public static void initToFile() {
        setValues(false);
    }

    /**
     * Selects the first item whose parsed value equals value and leaves the selection unchanged
     * when none does. Example: getUpdates returning 25 selects "25" at index 4; 30 matches
     * nothing, so the earlier choice stays.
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
     * Every parse failure, whichever field caused it, produces the same trace-length message and
     * returns false. Example: scan text "abc" fails in Double.parseDouble before the file is
     * opened, so the stored file is left as it was.
     */
    private static boolean setValues(boolean aReport) {
        FileOutputStream fos = null;
        try {
            // Try to write the settings to a file.
            RASettingsEngine ras = new RASettingsEngine();
            ras.setSpeedScalar(Integer.parseInt((String) speedBox.getSelectedItem()));
            ras.setUpdates(Integer.parseInt((String) updateBox.getSelectedItem()));
            ras.setMaximumTraceLength(Long.parseLong(traceBox.getText()));
            ras.setScanAccuracy(Double.parseDouble(scanBox.getText()));
            ras.setDrawSensors(checkDrawSensors.isSelected());
            ras.setAntiAlias(checkAntiAlias.isSelected());
            // Appear on the opposite end is the fallback when neither other radio button is
            // selected.
            int i = RASettingsEngine.STOP_LOOP;
            // The group allows at most one selected button, so at most one of these checks changes
            // i. Example: with goButton selected, STOP_REMAIN is stored.
            if (goButton.isSelected()) i = RASettingsEngine.STOP_REMAIN;
            if (stopButton.isSelected()) i = RASettingsEngine.STOP_STOP;
            ras.setStop(i);
            ras.init();

            // Opening the stream replaces the file's contents, which is why all parsing is done
            // before this point.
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
                RAErrorReporter.showErr("", "Please specify a positive integer for the trace length.");
        } finally {
            // closed on failure too
            try { if (fos != null) fos.close(); } catch (IOException e) { }
        }
        return false;
    }

    /**
     * Name under which this engine is listed as a plugin.
     */
    public String getPluginName() {
        return "SB-MASE Simulator";
    }

    /**
     * Builds a new icon on each call from a path relative to the working directory.
     */
    public ImageIcon getPluginIcon() {
        return new ImageIcon("images" + File.separator + "icons" + File.separator + "agent16.gif");
    }

    public String getPluginType() {
        return "Engine";
    }

    /**
     * setVisible on this modal dialog blocks until it is closed. The result is true whether the
     * user saved or cancelled.
     */
    public boolean configure() {
        setVisible(true);
        return true;
    }
}
