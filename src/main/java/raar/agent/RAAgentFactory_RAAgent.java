package raar.agent;

import java.io.File;

import javax.swing.ImageIcon;

import raar.exception.RAException;
import raar.plugin.RAPlugin;

public class RAAgentFactory_RAAgent extends RAAgentFactory implements RAPlugin{
    /**
     * Shared by all factory instances and only incremented. The first agent is named
     * [unnamed-agent-1], the next [unnamed-agent-2].
     */
    static private int unnamedCount = 1;
    
    /**
    *called to construct a configured agent.
    */
    public RAAgent getNewAgent() throws RAException{
        RAAgent agent = new RAAgent();
        agent.setName("[unnamed-agent-"+unnamedCount+++"]");
        return agent;
    }
    
    /**
     * Get the plug-in name.
     */
    public String getPluginName() {
        return "Simulator agent";
    }
    
    /**
     * Gets the icon of the plug-in.
     */    
    public ImageIcon getPluginIcon() {
        // The path is relative to the working directory.
        return new ImageIcon("images"+File.separator+"icons"+File.separator+"agent16.gif");
    }
    
    /**
     * Configures this plug-in. Called when the GUI wants this plug-in to reconfigure.
     * @return True if the configuration window should be shown, false if not.
     */    
    public boolean configure() {
        //in this case we don't need a config window
        return false;
    }         
}
