/*
 * Starts the application: begins debug logging when the debugger flag is set, loads three settings
 * stores from file, initialises the GUI toolkit, then builds the main window.
 */
package raar;

import guitools.GuiInit;

import raar.debug.RADebugger;
import raar.debug.RADebuggerConstants;
import raar.gui.RAGSettings;
import raar.gui.RAGSettingsEngine;
import raar.gui.RAGui;
import raar.settings.RASettingsLastPath;

/**
 * Entrance static class
 */
public class SBM {
    public static final String version = "1.2a build 2007.11.26";
    
    public static void main(String[] args) {
	if (RADebuggerConstants.dump) RADebugger.startLogging();
        RAGSettings.initFromFile();
        RAGSettingsEngine.initFromFile();
        RASettingsLastPath.initFromFile();
        GuiInit.init();
	// The starter display stays visible only while the RAGui constructor runs, and is hidden once
	// it returns.
	RAGui.showStarters();
        new RAGui();
	RAGui.hideStarters();
        System.gc();
    }
}
