package raar.external;

import raar.agent.RAAgent;
import raar.agent.process.sensor.RASensor;
import raar.agent.process.sensor.RASensorUserSelectable;
import raar.exception.RAException;
import raar.register.RAReal;

/**
 * Sensor that checks whether the agent it is connected to runs externally.
 * Depending on user settings, it returns a 1 if the agent is either
 * running in simulator mode or in external mode.
 */

public class RASensor_AgentIsExternal extends RASensor implements RASensorAllowedInExternal, RASensorUserSelectable
{
	private boolean signalExternal = true;

	public RASensor_AgentIsExternal()
	{
		this(null);
	}

	public RASensor_AgentIsExternal(RAAgent agent)
	{
		super("yes", new RAReal(0.0), agent);
		setProcessName("RUN_MODE");
	}
	
	public void signalExternal(boolean state)
		{
		signalExternal = state;
		setProcessName(signalExternal ? "EXT?" : "SIM?");
		}
	
	public void run() throws RAException
	{
		if (agent.isConnected() == signalExternal)
			output = new RAReal(1.0);
		else
			output = null;
	}

	public String toString()
	{
		return "Run mode sensor";
	}
	
	public String explain()
	{
		return "This sensor returns 1 if the agent is running in either external mode or simulator mode. Otherwise, it does not return anything. \n\nIt is therefore very suitable for coupling to suppressors or inhibitors that ensure different behavior in the simulator and external modes.\n\nObviously, it does not have much to do in a purely simulated or external agent.";
	}
}
