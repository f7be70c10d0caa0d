package amigo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.util.Hashtable;

import raar.exception.RAException;
import raar.external.RAExternalAgentInterface;
import raar.register.RAAllowedInType;
import raar.register.RADataType;
import raar.register.RAList;
import raar.register.RAReal;
import raar.register.RAString;
import raar.register.RAType;

/**
 * A dummy class.  Has the same interface as the Amigo class,
 * to enable you to test your code, even when you're not on
 * the Amigo robot (or when it's broken).
 */
public class AmigoDummy
  implements Serializable,RAExternalAgentInterface {

	/**
	 * -1 is passed on to the private getSensorValue, which ignores it.
	 */
	private int amigoPtr=-1;
  private Hashtable sonarValues;
  private int nSonarReadings;
  /** Readings taken so far, per sonar ID "1" to "8". */
  private int[] counter = new int[9];

  /**
   * Dummy constructor.
   */
  public AmigoDummy() {
    super();
    sonarValues = new Hashtable();
    nSonarReadings = 1;
    try {
      // The first line of config/amigo.dat gives the number of readings kept per sonar. Any read
      // or parse failure leaves the default of 1, which turns smoothing off.
      FileReader fr = new FileReader("config" + File.separator + "amigo.dat");
      BufferedReader br = new BufferedReader(fr);
      nSonarReadings = Integer.parseInt(br.readLine());
      br.close();
      fr.close();
    } catch (Exception exc) {  }
    // Buffers exist only for IDs "1" to "8" and only when smoothing is on, and getSensorValue
    // relies on both.
    if( nSonarReadings > 1 ) {
      for( int i = 1; i < 9; i++ ) {
        double[] dArray = new double[nSonarReadings];
        sonarValues.put("" + i, dArray);
      }
    }
  }

  /**
   * Dummy method.
   */
  public void initRobot() {
  }

  /**
   * Dummy method.
   */
  public void initRobot(int i) {
  }

  /**
   * Dummy method.
   */
  public void connect() {
  }

  /**
   * Dummy method.
   */
  public void disconnect() {
    // Resetting the counters makes the buffers refill before smoothing starts again.
    counter = new int[9];
  }

  /**
   * Dummy method.
   */
  public void robotGo(double speed, double turn) {
    System.out.println("Agent_go: speed=" + speed + ", angle=" + turn);
  }

  /**
   * Dummy method.
   */
  public String[] getSensorIDs(){
    String[] s = {"1","2","3","4","5","6","7","8", "camera"};
    return s;
  }

  public final RADataType getSensorValue(String sensorID)
    throws RAException {
    if( !sensorID.equals("camera") ) {
      int id = Integer.parseInt(sensorID);
      double d = getSensorValue(id, amigoPtr);
      if( nSonarReadings >= 2 ) {
        // Until this sonar's counter reaches nSonarReadings, raw readings fill its buffer by
        // position and are returned unchanged.
        if( counter[id] < nSonarReadings ) {
          ((double[])sonarValues.get(sensorID))[counter[id]] = d;
        } else {
          // root mean square over the stored readings and the new one
          double[] dArray = (double[])sonarValues.get(sensorID);
          // Dividing each square by n+1 gives the mean over the n stored readings plus the new
          // one. For example, with n=2, stored 4 and 4, and a new 1, the result is sqrt(33/3),
          // about 3.32.
          double sumsq = d * d / (nSonarReadings + 1);
          for( int i = 0; i < nSonarReadings; i++ ) {
            sumsq += (dArray[i] * dArray[i]) / (nSonarReadings + 1);
          }
          // Shifts the window left and appends the raw reading.
          for( int i = 0; i < nSonarReadings - 1; i++ ) {
            dArray[i] = dArray[i + 1];
          }
          dArray[nSonarReadings - 1] = d;
          d = Math.sqrt(sumsq);
        }
      }
      counter[id]++;
      return new RAReal( d );
    } else {
      return getCameraValue();
    }
  }

  /**
   * Joins the values with commas. An empty array makes substring(1) throw.
   */
  private String joinWithCommas( double[] dArray ) {
    String result = "";
    for( int i = 0; i < dArray.length; i++ ) {
      result += "," + dArray[i];
    }
    return result.substring( 1 );
  }

  /**
   * Dummy method.
   */
  public RADataType getCameraValue()
    throws RAException {
    return noObjectSeen();
  }

  /**
   * The camera reading with no object in view: object-id "none" and 0.0 for the five numeric
   * fields. AmigoImpl returns it too.
   */
  static RADataType noObjectSeen()
    throws RAException {
    String[] names =
      {"object-id","chance-object-present",
       "location-x","location-y","angle",
       "velocity"};
    RAAllowedInType[] values =
      {new RAString("none"),new RAReal(0.0),new RAReal(0.0),
       new RAReal(0.0),new RAReal(0.0),new RAReal(0.0)};
    RAType raType = new RAType(names, values);
    RAList lista = new RAList(raType);
    lista.add(raType);
    return lista;
  }

  /**
   * Dummy/private method.
   */
  private double getSensorValue(int sensorID, int amigoPtr) {
    // Returns a value in [0,1), independent of the sensor asked for.
    return Math.random();
  }

}
