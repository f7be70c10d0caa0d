package raar.agent.process;

import raar.agent.RAAgent;

/**
 * Interface for Processes which depend upon an RAAgent.
 **/
public interface RAAgentDependentProcess {
    
/**
 * Contains the default String for the name of the represented Agent,
 * used when no agent is defined.
 **/
    public static final String NO_AGENT_DEFINED = "<none>";

/**
 * Add reference to the represented Agent to the Process.
 *
 * @param agent The RAAgent to add a reference to.
 **/
    public void setReferenceToAgent(RAAgent agent);

/**
 * delete Agent reference to the currently represented Agent.
 **/
    public void removeReferenceToAgent();

}
