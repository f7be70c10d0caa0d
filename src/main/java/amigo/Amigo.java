package amigo;

import java.io.Serializable;

import raar.exception.RAException;
import raar.external.RAExternalAgentInterface;
import raar.register.RADataType;
import raar.register.RAReal;

/**
 * Abstract superclass to represent an AgentInterface.
 */
public abstract class Amigo implements Serializable, RAExternalAgentInterface
{
	/**
	 * Handle returned by the native init. Every native call below takes it as an argument.
	 */
	private int amigoPtr;
	private int maxSpeed = 350;

	/*
	 * Loads the native robot library.
	 */

	static 
	{
		// Runs once when the class loads, so the native methods can resolve. Loading throws
		// UnsatisfiedLinkError if the library cannot be found.
		System.loadLibrary("Amigo");
	}

	/**
	 * Construct an instance of the robot     
	 */

	public Amigo()
	{
		// Field initializers run before this body, so maxSpeed is already 350 here.
		initRobot(maxSpeed);
	}


	/**
	 * Create a pointer for the robot 
	 */

	public final void initRobot()
	{
		maxSpeed = 350;
		amigoPtr = init(maxSpeed);
	}

 	/**
 	 * Stores maxSpeed so that the fresh init done by connect() uses the same value.
 	 */
 	public final void initRobot(int maxSpeed)
    {
    	this.maxSpeed  = maxSpeed;
    	amigoPtr = init(maxSpeed);
    }

	/**
	 * Connect to the robot.
	 * It will keep trying if it fails the first time
	 */

    public final void connect()
    {
    	// Each connect gets a new handle from init, replacing the earlier one.
    	amigoPtr = init(maxSpeed);
		int rc = -1;
		// Retries until the native call returns anything but -1. A thrown Throwable also counts as
		// a failure, so this blocks for as long as the robot cannot be reached.
		while (rc == -1)
		{
			try
			{
				rc = connect(amigoPtr);
			}
			catch(Throwable e)
			{
				System.out.print("Argh! ");
			}
		}
    }

	/**
	 * Disconnect from the robot.
	 * It will keep trying if it fails the first time
	 */

    public final void disconnect()
    {
		int rc = -1;
		// Same retry rule as connect, using the current handle.
		while (rc == -1)
		{
			try
			{
				rc = disconnect(amigoPtr);
			}
			catch(Throwable e)
			{
				System.out.print("Argh! ");
			}
		}
    }

	/**
	 * Control the robot.
	 * @param speed double representing speed
	 * @param turn double representing turn
	 */    

    public final void robotGo(double speed, double turn)
    {
    	robotGo(speed, turn, amigoPtr);
    }

	/**
	 * Returns the ids of the eight sonar sensors and the camera.
	 */    

    public final String[] getSensorIDs()
    {
    	// A new array is built on each call. "camera" is routed to getCameraValue, and the other
    	// IDs are sonar numbers.
    	String[] s = {"1","2","3","4","5","6","7","8", "camera"};
		return s;
    }

	public final RADataType getSensorValue(String sensorID) throws RAException
	{
		// Any ID other than "camera" must parse as an int, or NumberFormatException is thrown. The
		// reading comes back as a single RAReal.
		if (!sensorID.equals("camera"))
		{
			double d = getSensorValue(Integer.parseInt(sensorID), amigoPtr);
			return new RAReal(d);
		}
		else
		    return getCameraValue();
	}

	/**
	 * Returns values reported by the video camera.  Similar to the "getSensorValue()" method here.
	 * In this case, the sensor value is an object
	 * @return RADataType (a simple data type) object
	 */

	public abstract RADataType getCameraValue() throws RAException;

	/******************************************************
	 ***************** All native methods *****************
	 ******************************************************/	

	/**
	 * Allow the program to create a reference to an Amigo robot.
	 * @return integer used as the pointer pointing to the robot 
	 */     
	private native int init();

	/**
	 * Allow the program to create a reference to an Amigo robot.
	 * @return integer used as the pointer pointing to the robot 
	 */     
	private native int init(int maxSpeed);

	/**
	 * Allow the program to connect to the Amigo robot. Note that it is
	 * using the variable amigoPtr.
	 * @return status code, -1 on failure
	 */     
	private native int connect(int amigoPtr);

	/**
	 * Allow the program to disconnect from the Amigo robot.
	 * Note that it is using the variable amigoPtr
	 * @return status code, -1 on failure
	 * @see  #amigoPtr
	 */     
	private native int disconnect(int amigoPtr);

	/**
	 * Tells the Amigo robot to move
	 * @param speed double representing forward speed
	 * @param turn double representing turn
	 * @param amigoPtr integer pointing to the robot
	 * @see #amigoPtr
	 */     
	private native void robotGo(double speed, double turn, int amigoPtr);

	/**
	 * Requests a distance value from the Amigo robot
	 * @param sensor integer representing sensor id
	 * @param amigoPtr integer pointing to the robot
	 * @return double representing distance
	 * @see #amigoPtr
	 */
	private native double getSensorValue(int sensor, int amigoPtr);


}
