package raar.agent.process;

import java.io.Serializable;

import raar.exception.RAException;

/** Pair class representing connections between agent processes */
public class RAPair implements Serializable{
                /**stored data */
    public RAProcess out;
    /**
     * Public and mutable. RAAgent.replaceProcess rewrites in and out in place.
     */
    public String outName;
    public RAProcess in;
    public String inName;
    
                /**
                 *	Construct the pair with a valid pair of connector elements.
                 */
    public RAPair(RAProcess out, String outName, RAProcess in, String inName) {
        this.out = out;
        this.in = in;
        this.outName = outName;
        this.inName = inName;
    }

                /**
                 *	Performs the actual transmission from the output port to the input port.
                 */
    public void send() throws RAException {
        // Copies from the out process's output register into the in process's input register.
        // Types are not checked here; RAConnectionTester does that when the link is made.
        in.set(inName, out.get(outName));
    }
                /**
                 *	Tests whether the pair to be tested is equal to this connection
                 */
    public boolean equals(Object o) {
        if( !( o instanceof RAPair ) ) return false;
        RAPair test = (RAPair)o;
        RAProcess out = test.out;
        RAProcess in = test.in;
        String inName = test.inName;
        String outName = test.outName;
        // Processes are compared with equals, which RAProcess leaves as identity. Port names are
        // compared by content.
        if(!this.out.equals( out )) return false;
        if(!this.in.equals( in )) return false;
        if(!outName.equals( this.outName)) return false;
        if(!inName.equals( this.inName )) return false;
        return true;
    }
    public String toString() {
        return new String("Pair["+
            out.getProcessName()+"."+outName+"->"+
            in.getProcessName()+"."+inName+"]"
        );
    }
}
