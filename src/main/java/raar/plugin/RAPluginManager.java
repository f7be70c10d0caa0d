package raar.plugin;

import filescan.ClassFileScanHandler;
import filescan.FileScan;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

import raar.settings.RASettingsPlugins;

/**
 * Class to manage plugins. This class can
 * find all plugins for a given Class and returns
 * the names of those plugins. If a plugin-name
 * is given, one can get the object of that plugin
 * from the manager class.
 * 
 */
public class RAPluginManager
{
	public static final Class PLUGIN = RAPlugin.class;	

	private Class pluginClass;	
	private Hashtable plugins;
	private boolean all = false;
	
	/**
	 * Create a plugin manager for the RAPlugin class.
	 * @param all If this is set, all plugins should be displayed
	 * in the gui. If this is not set, only those plugins
	 * should be displayed, which are turned on.
	 */
	public RAPluginManager(boolean all)
	{
		this(PLUGIN, new File("./"), all);		
	}

	/**
	 * Create a plugin manager for the RAPlugin class.
	 * @param dir The directory which should be scanned
	 * for plugins.
	 * @param all If this is set, all plugins should be displayed
	 * in the gui. If this is not set, only those plugins
	 * should be displayed, which are turned on.
	 */
	public RAPluginManager(File dir, boolean all)
	{
		this(PLUGIN, dir, all);		
	}
	
	/**
	 * Create a plugin manager for some class.
	 * @param pluginClass The class of which all plugins
	 * are returned.
	 */
	public RAPluginManager(Class pluginClass)
	{
		this(pluginClass, new File("./"), false);		
	}
	
	/**
	 * Create a plugin manager for some class.
	 * @param pluginClass The class of which all plugins
	 * are returned.
	 * @param all If this is set, all plugins should be displayed
	 * in the gui. If this is not set, only those plugins
	 * should be displayed, which are turned on.
	 */
	public RAPluginManager(Class pluginClass, boolean all)
	{
		this(pluginClass, new File("./"), all);			
	}
	
	/**
	 * Create a plugin manager for some class.
	 * @param pluginClass The class of which all plugins
	 * are returned.
	 * @param dir The directory which should be scanned
	 * for plugins.
	 * @param all If this is set, all plugins should be displayed
	 * in the gui. If this is not set, only those plugins
	 * should be displayed, which are turned on.
	 */
	public RAPluginManager(Class pluginClass, File dir, boolean all)
	{
		// Each class is built through its public no-argument constructor. It is stored under its
		// plugin name, or under its class name if it is not an RAPlugin. A later plugin with the
		// same name replaces an earlier one. A class that fails to build, or that gives a null
		// name, is printed and skipped.
		this.pluginClass = pluginClass;
		this.all = all;
		plugins = new Hashtable();
		Vector v = findPlugins(dir);
		
		for(int i=0; i<v.size(); i++)
		{
			try
			{
				Class origClass = (Class)v.get(i);
				Object o = origClass.newInstance();
				
				try
				{
					plugins.put(((RAPlugin)o).getPluginName(), o);
				}
				catch(ClassCastException e)
				{
					plugins.put(origClass.getName(), o);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Get the names of the plugins.
	 */
	public String[] getPluginNames()
	{
		// The order follows the Hashtable and is not fixed.
		Object[] keys = plugins.keySet().toArray();	
		String[] keys2 = new String[keys.length];
		
		for(int i=0; i<keys.length; i++)
			keys2[i] = "" + keys[i];
			
		return keys2;
	}
	
	/**
	 * Get the object which has the specific plugin-name.
	 * Returns null if an object with the given name could
	 * not be found.
	 */
	public Object getObject(String pluginName)
	{
		return plugins.get(pluginName);
	}
	
	/**
	 * Get the plugin which has the specified name. Returns
	 * null if a plugin with the given name could not be found.
	 */
	public RAPlugin getPlugin(String pluginName)
	{
		// This throws ClassCastException if the stored object is not an RAPlugin.
		return (RAPlugin)plugins.get(pluginName);
	}
	
	/**
	 * Find plugins in the given directory.
	 */
	private Vector findPlugins(File dir)
	{
		// If the scan fails, the result is an empty list. A class that throws while being checked
		// is silently left out.
		Object[] classes;
		
		try
		{
			classes = FileScan.scan(dir, ".class", new ClassFileScanHandler());
		}
		catch(Exception e)
		{
			return new Vector();
		}
		
		Vector processPlugins = RASettingsPlugins.initFromFile();		
		Vector tmp = new Vector();
		
		for(int i=0; i<classes.length; i++)
		{
			try
			{
				Class curClass = (Class)classes[i];
				int modifiers = curClass.getModifiers();
				
				// Only public, concrete classes that are not interfaces and are assignable to
				// pluginClass are kept. Unless all is set, a class is skipped when the list read
				// from RASettingsPlugins contains it.
				if(	(!Modifier.isAbstract(modifiers)) &&
					(!Modifier.isInterface(modifiers)) &&
					(Modifier.isPublic(modifiers)) &&
					(pluginClass.isAssignableFrom(curClass)) &&
					(all || !processPlugins.contains(classes[i])))
					tmp.add(classes[i]);
			}
			catch(Exception e)
			{
			}
		}
		
		return tmp;
	}
	
	/**
	 * This scans "./" and builds every matching plugin each time it is called. It returns true
	 * when at least one is found.
	 */
	public static boolean isPluginEnabled(Class pluginClass)
	{
		RAPluginManager manager = new RAPluginManager(pluginClass);
		return manager.getPluginNames().length != 0;
	}
}
