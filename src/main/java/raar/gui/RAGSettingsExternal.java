package raar.gui;

import java.io.File;

import javax.swing.ImageIcon;

import raar.plugin.RAPlugin;

/**
 * Plugin entry for SB-MASE's external agent control engine; it has no settings dialog.
 */
public class RAGSettingsExternal implements RAPlugin {
    public String getPluginName() {
        return "SB-MASE External Agent Control";
    }

    public ImageIcon getPluginIcon() {
        return new ImageIcon(
            "images" + File.separator + "icons" + File.separator + "robot16.gif");
    }

    public String getPluginType() {
        return "Engine";
    }

    /**
     * Returns false because this engine has no settings dialog to show.
     */
    public boolean configure() {
        return false;
    }
}
