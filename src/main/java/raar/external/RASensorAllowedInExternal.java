package raar.external;

/**
 * Indicates that a given raar.agent.process.sensor.RASensor can be used in a
 * raar.external.RAExternalAgent, even though the sensor configuration of
 * such an agent cannot otherwise be changed.
 */

public interface RASensorAllowedInExternal
	{
	}
