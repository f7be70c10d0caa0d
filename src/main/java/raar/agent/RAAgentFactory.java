/*
 * Plug-in base whose subclasses build configured agents, each reporting the fixed plug-in type
 * "Agent model".
 */
package raar.agent;

import raar.exception.RAException;
import raar.plugin.RAPlugin;

public abstract class RAAgentFactory implements RAPlugin{
    /**
    *called to construct a configured agent.
    */
    public abstract RAAgent getNewAgent() throws RAException;
    public final String getPluginType() { return "Agent model"; }
}
