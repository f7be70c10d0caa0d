/*
 * Builds the agent for the robot: eight sonar-style sensors, each tied to one of the IDs that
 * Aldafen.getSensorIDs returns, plus speed and angle actor processes, under the name "Aldafen".
 * The plugin methods supply a display name and an icon loaded from a relative path, and configure
 * does nothing.
 */
package aldafen;

import java.io.File;

import javax.swing.ImageIcon;

import raar.agent.RAAgent;
import raar.agent.RAAgentFactory;
import raar.agent.process.actor.RAAngleActor;
import raar.agent.process.actor.RASpeedActor;
import raar.agent.process.sensor.RASonarSensor;
import raar.exception.RAException;
import raar.external.RAExternalAgent;
import raar.external.RAExternalSensor;

/**
 * This class can be used to retrieve a RAExternalAgent representing a Aldafen.
 *  
 */
public class RAExternalAgentFactory_Aldafen extends RAAgentFactory
{
    /**
     * Section width given to all eight sensors alike.
     */
    private final int SEGMENT_SIZE = 10; 
    
    @Override
    public RAAgent getNewAgent() throws RAException
    {      
        // The eight sensors use IDs "1" to "8", which must match Aldafen.getSensorIDs. Directions
        // run 90, 45, 10, -10, -45, -90, -175, 175.
        RASonarSensor s;
        // Index i holds the sensor with ID i+1.
        RAExternalSensor[] sensors = new RAExternalSensor[8];
        
        // Every sensor is created with a null supervisor.
        RAAgent supervisor = null;
        
        s = new RASonarSensor(supervisor);
        s.setDirection(90);
        s.setSectionWidth(SEGMENT_SIZE);
        sensors[0] = new RAExternalSensor(s, "1");
        
        s = new RASonarSensor(supervisor);
        s.setDirection(45);
        s.setSectionWidth(SEGMENT_SIZE);
        sensors[1] = new RAExternalSensor(s, "2");
        
        s = new RASonarSensor(supervisor);
        s.setDirection(10);
        s.setSectionWidth(SEGMENT_SIZE);
        sensors[2] = new RAExternalSensor(s, "3");
        
        s = new RASonarSensor(supervisor);
        s.setDirection(-10);
        s.setSectionWidth(SEGMENT_SIZE);
        sensors[3] = new RAExternalSensor(s, "4");
        
        s = new RASonarSensor(supervisor);
        s.setDirection(-45);
        s.setSectionWidth(SEGMENT_SIZE);
        sensors[4] = new RAExternalSensor(s, "5");
        
        s = new RASonarSensor(supervisor);
        s.setDirection(-90);
        s.setSectionWidth(SEGMENT_SIZE);
        sensors[5] = new RAExternalSensor(s, "6");
        
        s = new RASonarSensor(supervisor);
        s.setDirection(-175);
        s.setSectionWidth(SEGMENT_SIZE);
        sensors[6] = new RAExternalSensor(s, "7");
        
        s = new RASonarSensor(supervisor);
        s.setDirection(175);
        s.setSectionWidth(SEGMENT_SIZE);
        sensors[7] = new RAExternalSensor(s, "8");
        
        // actual agent
        RAExternalAgent agent = new RAExternalAgent(sensors, false);
        
        // processes
        agent.addProcess(new RASpeedActor());
        agent.addProcess(new RAAngleActor());
        agent.setName("Aldafen");
        
        return agent;
    }
    
    public String getPluginName()
    {
        return "K-Team\u00AE Khepera\u2122";
    }
    
    public ImageIcon getPluginIcon()
    {
        // The path is relative, so the icon resolves against the current working directory. A
        // missing file yields an icon with no image rather than an exception.
        return new ImageIcon("aldafen" + File.separator + "aldafen16.gif");
    }
    
    public boolean configure()
    {
        // Returns false without showing any settings.
        return false;
    }

}
