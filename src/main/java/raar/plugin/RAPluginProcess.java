package raar.plugin;

import raar.agent.process.RAProcess;
import raar.exception.RAException;
import raar.language.RAStatement;
import raar.register.RAFetchRegister;
import raar.register.RARegister;
import raar.register.RASetRegister;

/**
 * This tool class can be used to make plugins of
 * processes. Since Java does not support multiple
 * inheritance this class can be used to make plugins
 * which extend the RAProcess class.
 * 
 */
public abstract class RAPluginProcess extends RAProcess implements RAPlugin
{
	/**
	 * RAPluginManager needs this no-argument constructor to build the plugin. It passes null for
	 * the register, the transition function and both links.
	 */
	public RAPluginProcess()
	{
		super(null, null, null, null);
	}
	
	public RAPluginProcess(RARegister localRegister,
		RAStatement transitionFunction,
		RASetRegister registerOutputLink, RAFetchRegister registerInputLink)
	{
		super(localRegister, transitionFunction, registerOutputLink, registerInputLink);
	}
	
	/**
	 * This method is called if the user has made a request for editing
	 * this process.
	 */
	public abstract void notifyEditRequest() throws RAException;
	
	/**
	 * Declared final so that every process plug-in reports the same type string.
	 */
	public final String getPluginType()
	{
		return "Process plug-in";
	}
}
