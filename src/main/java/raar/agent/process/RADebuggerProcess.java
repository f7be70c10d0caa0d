package raar.agent.process;

import java.util.Vector;

import raar.debug.RADebuggable;
import raar.exception.RAException;
import raar.gui.RAGui;
import raar.register.RADataType;
import raar.register.RAFetchRegister;
import raar.register.RARegister;
import raar.register.RASetRegister;

/**
 * Special process that enables you to debug your agent program.
 * The process shows the data on an input register in the GUI
 * during run-time.
 */
public class RADebuggerProcess extends RASpecialProcess implements RADebuggable{
    /**
     * The last value seen on "in", shown by getDebugInfo.
     */
    private RADataType data;

    /**
     * Constructor.
     * @param name A name of the process, will be shown in the Monitor
     */
    public RADebuggerProcess(String name) {
        setProcessName( name );
        //inregister
        Vector inregisterNames = new Vector();
        inregisterNames.add("in");
        inregister = new RASetRegister();
        inregister.setNames(inregisterNames);
        
        Vector inputVector = new Vector();
        // One initial value per name, so the "in" port starts empty.
        inputVector.add(null);
        try {
            inregister.setValues(inputVector);
        } catch (RAException ex) {
            //this shouldn't happen
        }

        //register
        register = new RARegister();
        try {
            register.add("in", null);
        } catch (RAException ex) {
        }

        //outregister
        Vector outregisterNames = new Vector();
        // The fetch register has no names, so this process offers no output ports to connect from.
        outregister = new RAFetchRegister(outregisterNames);

        try {
            outregister.copyFromRegister(register);
        } catch (RAException ex1) {
            System.err.println("Constructing DebuggerProcess failed.");
        }
    }

    public Object clone() {
        // A fresh instance with the same name. The bound type and binding count start over.
        return new RADebuggerProcess( getProcessName() );
    }

    public void run() throws RAException {
        //get the input value
        inregister.copyToRegister(register);
        // Stored before the GUI call so the monitor shows this run's value.
        data = register.get("in");
        RAGui.getCurrentGui().debug( this );

        //set it to the output
        register.set("out", register.get("in"));
        outregister.copyFromRegister(register);
    }

    public String getDebugInfo() {
        return getProcessName() + ": [" + data + "]";
    }

    public String getDescription() {
        return "This process enables you to examine the data going through a certain connection. Just connect it to the output of some process and enable the Monitor to see the data while the agent is running.";
    }
}
