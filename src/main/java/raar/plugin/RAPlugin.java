package raar.plugin;

import javax.swing.ImageIcon;

/**
 * A plugin is an extension to RAAR, which is not part 
 * of the virtual machine.
 * 
 */
public interface RAPlugin
{
	/**
	 * The name is the key under which RAPluginManager stores and finds the plugin.
	 */
	public String getPluginName();
	
	public String getPluginType();
	
	public ImageIcon getPluginIcon();
	
	public boolean configure();
}
