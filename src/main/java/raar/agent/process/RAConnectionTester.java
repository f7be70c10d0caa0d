package raar.agent.process;

import java.util.Vector;

import raar.agent.RAAgent;
import raar.exception.RAException;
import raar.register.RADataType;

/**
 * Class that tests connections between processes if they are valid
 * it only checks new connections (using static methods) that are thrown to it
 */
public class RAConnectionTester {
                /**
	 * Tests for validity of a new connection. Throws an exception if any problem is found.
	 *
	 * @param agent The agent we connect to
	 * @param outProcess the process with the output register you wish to bind temporarily to the input port.
	 * @param outName the name of the specific output variable of outProcess you wish to bind.
	 * @param inProcess the process with the input register you wish to bind temporarily to the output port.
	 * @param inName the name of the specific input variable of inProcess you wish to bind.
	 */
    public static void isAllowed(RAAgent agent, RAProcess outProcess, String outName,
      								RAProcess inProcess, String inName)
      									throws RAException {
    	
        // Checks run in a fixed order and stop at the first failure. Nothing is modified, so a
        // throw leaves the agent as it was.
        Vector processes = 	agent.getProcesses();
        Vector connections = agent.getConnections();

        //no output process?
        if (outProcess == null)
            throw new RAException("Internal error.\n\nNo output process found.");
        //unknown output process in agent?
        if(processes.indexOf(outProcess) == -1)
            throw new RAException("Internal error.\n\nOutput process ["+outProcess.getProcessName()+"] not found in agent.");
        //null or empty output port name?
        if (outName == null || outName.equals(""))
            throw new RAException("Internal error.\n\nName of output port not valid.");
        //unknown output port in output process?
        if (outProcess.getOutputNames().indexOf(outName) == -1)
                throw new RAException("Internal error.\n\nOutput port ["+outName+"] not found in ["+outProcess.getProcessName()+"].");
        //no input process?
        if (inProcess == null)
            throw new RAException("Internal error.\n\nNo input process found.");
        //unknown input process in agent?
        if(processes.indexOf(inProcess) == -1)
            throw new RAException("Internal error.\n\nInput process ["+inProcess.getProcessName()+"] not found in agent.");
        //null or empty input port name?
        if (inName == null || inName.equals(""))
            throw new RAException("Internal error.\n\nName of input port not valid.");
        //unknown input port in input process?
        if (inProcess.getInputNames().indexOf(inName) == -1)
                throw new RAException("Internal error.\n\nInput port ["+inName+"] not found in ["+inProcess.getProcessName()+"].");
        //connecting a process to itself?
        if (inProcess == outProcess)
            throw new RAException("You cannot connect a process to itself.\n\n"+
            						"A loopback connection like this is not allowed in "+
            						"the SB-MASE environment, because it doesn't add "+
            						"functionality yet makes things more complicated.");

        //does the data type of the input port match the output port one?
        RADataType inType = inProcess.getDataType(inName);
        // For a special process with no bound type, getDataType returns null. A null type stands
        // for an <any> port.
        RADataType outType = outProcess.getDataType(outName);

        // Types are compared only when both are known. A single <any> side is accepted and later
        // takes its type from the other side in RAAgent.handleSpecialProcess.
        if(inType!=null && outType!=null && !inType.canContain(outType))
            throw new RAException("Input port's and output port's data type or structure do not match!\n\n"+
            						"Either the datatype is different or the structure of the data (in a list or type) is different.");

        // With two <any> ports, neither side would have a type to bind, so the link is refused.
        if(inType==null && outType==null)
            throw new RAException("Connecting between two <any> ports.\n\n"+
            	"Although this connection is legal, we cannot get the program to prevent you from proceeding with something unvalid.\n\n"+
            	"Since we rather bother you with this error than try to think of a solution, you are not allowed to perform this connection.\n\n"+
            	"Sorry folks... :)");

        //check whether the input port does already have a connection
        for(int i = 0; i < connections.size(); i++) {
            // An input port takes one connection, while an output port may feed many. An identical
            // pair never reaches this loop, because RAAgent.connect turns it into a disconnect.
            RAPair pair = (RAPair)connections.get(i);
            if(pair.in == inProcess && inName.equals(pair.inName)) {
                throw new RAException("Input port already is connected.\n\n"+
                						"An input port can have only one connection!");
                					}
        }
     }
}
