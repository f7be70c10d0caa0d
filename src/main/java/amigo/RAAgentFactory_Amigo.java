/*
 * Builds agents for the robot. Each new agent gets eight sonar sensors spaced around the body plus
 * a camera, each bound to a sensor ID, wrapped in a NonSimulatedAgent and given a numbered name.
 * The sonar IDs "1" to "8" and "camera" match those that getSensorIDs returns in Amigo and
 * AmigoDummy. The factory also supplies the plugin's display name and icon.
 */
package amigo;

import java.io.File;

import javax.swing.ImageIcon;

import raar.agent.RAAgent;
import raar.agent.RAAgentFactory;
import raar.agent.process.sensor.RACameraSensor;
import raar.agent.process.sensor.RASonarSensor;
import raar.exception.RAException;
import raar.external.RAExternalAgent;
import raar.external.RAExternalSensor;

public class RAAgentFactory_Amigo extends RAAgentFactory {

  /**
   * The section width of every sonar.
   */
  private final int SEGMENT_SIZE = 40;
  /**
   * Reach of every sonar, passed to setRadius.
   */
  private final int SENSOR_RANGE = 300;

  /**
   * Static, so numbering continues across all factory instances: the first agent is Amigo-1, the
   * next Amigo-2.
   */
  static private int agentCount = 1;

  public RAAgentFactory_Amigo()
  {
  }

  public RAAgent getNewAgent()
    throws RAException {

    // Stays null, so each sensor is built with a null agent reference.
    RAAgent result = null;

    RASonarSensor sonarLeft = new RASonarSensor(result);
    // Directions in degrees: sonars 1 to 6 sweep from 90 through 44, 12, -12 and -44 to -90, and
    // sonars 7 and 8 sit at -144 and 144, so the set is mirrored about 0.
    sonarLeft.setDirection(90.0);
    sonarLeft.setSectionWidth(SEGMENT_SIZE);
    sonarLeft.setRadius(SENSOR_RANGE);
    RAExternalSensor sensorLeft =
      new RAExternalSensor( sonarLeft, "1");

    RASonarSensor sonarFLeft = new RASonarSensor(result);
    sonarFLeft.setDirection(44.0);
    sonarFLeft.setSectionWidth(SEGMENT_SIZE);
    sonarFLeft.setRadius(SENSOR_RANGE);
    RAExternalSensor sensorFLeft =
      new RAExternalSensor( sonarFLeft, "2");

    RASonarSensor sonarFLLeft = new RASonarSensor(result);
    sonarFLLeft.setDirection(12.0);
    sonarFLLeft.setSectionWidth(SEGMENT_SIZE);
    sonarFLLeft.setRadius(SENSOR_RANGE);
    RAExternalSensor sensorFLLeft =
      new RAExternalSensor( sonarFLLeft, "3");

    RASonarSensor sonarFRRight = new RASonarSensor(result);
    sonarFRRight.setDirection(-12.0);
    sonarFRRight.setSectionWidth(SEGMENT_SIZE);
    sonarFRRight.setRadius(SENSOR_RANGE);
    RAExternalSensor sensorFRRight =
      new RAExternalSensor( sonarFRRight, "4");

    RASonarSensor sonarFRight = new RASonarSensor(result);
    sonarFRight.setDirection(-44.0);
    sonarFRight.setSectionWidth(SEGMENT_SIZE);
    sonarFRight.setRadius(SENSOR_RANGE);
    RAExternalSensor sensorFRight =
      new RAExternalSensor( sonarFRight, "5");

    RASonarSensor sonarRight = new RASonarSensor(result);
    sonarRight.setDirection(-90.0);
    sonarRight.setSectionWidth(SEGMENT_SIZE);
    sonarRight.setRadius(SENSOR_RANGE);
    RAExternalSensor sensorRight =
      new RAExternalSensor( sonarRight, "6");

    RASonarSensor sonarBRight = new RASonarSensor(result);
    sonarBRight.setDirection(-144.0);
    sonarBRight.setSectionWidth(SEGMENT_SIZE);
    sonarBRight.setRadius(SENSOR_RANGE);
    RAExternalSensor sensorBRight =
      new RAExternalSensor( sonarBRight, "7");

    RASonarSensor sonarBLeft = new RASonarSensor(result);
    sonarBLeft.setDirection(144.0);
    sonarBLeft.setSectionWidth(SEGMENT_SIZE);
    sonarBLeft.setRadius(SENSOR_RANGE);
    RAExternalSensor sensorBLeft =
      new RAExternalSensor( sonarBLeft, "8");

    RAExternalSensor sensorCamera =
      new RAExternalSensor( new RACameraSensor(result), "camera");

    // Sensors go in ID order, 1 to 8 and then the camera.
    RAExternalAgent agent = new NonSimulatedAgent
        (this, new RAExternalSensor[]
          { sensorLeft,sensorFLeft,sensorFLLeft,
            sensorFRRight,sensorFRight,sensorRight,
            sensorBRight,sensorBLeft,sensorCamera });

    agent.setName( "Amigo-" + agentCount++ );
    return agent;
  }

  public String getPluginName() {
    return "ActivMedia\u00AE AmigoBot\u2122";
  }

  public ImageIcon getPluginIcon() {
    // Relative path, resolved against the working directory.
    return new ImageIcon
      ("amigo" + File.separator + "amigo16.gif");
  }

  /**
   * Always reports false without doing any configuration.
   */
  public boolean configure() {
    return false;
  }

}
