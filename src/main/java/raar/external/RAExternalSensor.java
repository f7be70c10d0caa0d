package raar.external;

import raar.agent.RAAgent;
import raar.agent.process.sensor.RASensor;
import raar.exception.RAException;

/**
 * External sensors are agent sensors that are only supposed to be used with
 * external agents. Their values come from the external agent, identified by
 * the sensor ID; in simulated mode the contained simulator sensor is used
 * instead.
 */

public class RAExternalSensor extends RASensor implements RASensorAllowedInExternal
{
	private RASensor childSensor;
	private String sensor_id;
	
	public RAExternalSensor(RASensor childSensor, String sensor_id)
	{
		super(childSensor.outputName, childSensor.output, childSensor.getAgent());
		this.childSensor = childSensor;
		this.sensor_id = sensor_id;
		setOutput();
		setProcessName(this.childSensor.getProcessName());
	}
	
	public RASensor getChildSimSensor()
	{
		return childSensor;
	}
	
	public String getSensorID()
	{
		return sensor_id;
	}
	
	public void run() throws RAException
	{
		output = ((RAExternalAgent) getAgent()).getSensorValue(this);
	}
	
	public void setAgent(RAAgent agent)
		{
		super.setAgent(agent);
		childSensor.setAgent(agent);
		}
	
	public String toString()
	{
		return "External Sensor\n\tid=" + getSensorID() + "\n\tcontaining [" + childSensor.toString() + "]";
	}	
	
	public String getProcessName()
		{
		return childSensor.getProcessName() + "[" + getSensorID() + "]";
		}
	
	public String explain()
	{
		return "An external sensor bases its data on data transmitted from an external agent such as a robot class interface. It also contains a simulator sensor that can be used in the simulator.";
	}
}
