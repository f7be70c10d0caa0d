package raar.external;

import java.io.Serializable;

import raar.exception.RAException;
import raar.register.RADataType;

/**
 * This serves as an agent inside SB-MASE, although the main raar.agent.RAAgent family requires
 * this agent to be wrapped into a RAAgent in order to control it.
 */
public interface RAExternalAgentInterface extends Serializable
	{
	/**
	 * Connects to an agent on some external hardware that must be controlled
	 * from outside the application.
	 */
	public void connect() throws RAException;
	
	/**
	 * Disconnects from an agent on some external hardware that must be
	 * controlled from outside the application.
	 */
	public void disconnect() throws RAException;
	
	/**
	 * Tells the external agent to run with a given speed in a given angle.
	 */
	public void robotGo(double speed, double angle) throws RAException;
	
	/**
	 * Returns the IDs of all sensors connected to the agent calling this
	 * method.
	 */
	public String[] getSensorIDs() throws RAException;
	
	/**
	 * Grabs a sensor value from a given sensor and returns it encapsulated
	 * in a RADataType.
	 */
	public RADataType getSensorValue(String sensor_id) throws RAException;
	}
