/*
 * Special process acting as a gate: each run passes the inhibitee input to the out port while the
 * inhibitor input is null, and sends null otherwise. Input arrives through the set-register, is
 * copied into the internal register, decided there, then published through the fetch-register that
 * connections read.
 */
package raar.agent.process;

import java.util.Vector;

import raar.exception.RAException;
import raar.register.RAFetchRegister;
import raar.register.RARegister;
import raar.register.RASetRegister;

public class RAInhibitProcess extends RASpecialProcess {
            
    public RAInhibitProcess() throws RAException{
        //inregister
        Vector inregisterNames = new Vector();
        inregisterNames.add("inhibitor");
        inregisterNames.add("inhibitee");
        
        Vector inputVector = new Vector();
        inputVector.add(null);
        inputVector.add(null);
        // The name and value vectors line up by position, so each of the two inputs starts with a
        // null value.
        inregister = new RASetRegister(inregisterNames, inputVector);
        
        //register
        register = new RARegister();
        try {
            register.add("inhibitor", null);
            register.add("inhibitee", null);
            register.add("out", null);
        } catch (RAException ex) {
        }
        
        //outregister
        Vector outregisterNames = new Vector();
        outregisterNames.add("out");
        outregister = new RAFetchRegister(outregisterNames);
        
        try {
            outregister.copyFromRegister(register);
        } catch (RAException ex1) {
            //this shouldn't happen
            System.err.println("Constructing InhibitProcess failed.");
        }
        
        setProcessName("INHIBIT");
    }
    
    public Object clone() {
        try {
            // Returns a fresh instance with empty registers rather than a copy of the current
            // values, or null if construction fails.
            return new RAInhibitProcess();
        } catch (Exception ex1) {
            return null;
        }
    }

    public void run() throws RAException {
        //get the input values
        inregister.copyToRegister(register);
        // Any non-null inhibitor blocks, whatever its content: with inhibitor null and inhibitee
        // 5, out is 5; with inhibitor set, out is null.
        if (register.get("inhibitor")==null)
            register.set("out", register.get("inhibitee"));
        else
            register.set("out", null);
        outregister.copyFromRegister(register);
    }
    
    public String getDescription() {
        return "The inhibitor is one of the two subsumption mediators. "+
                    "If the input labelled inhibitor is NIL, the output is equal to "+
                    "the input labelled inhibitee, otherwise it is equal to NIL.";
    }
}
