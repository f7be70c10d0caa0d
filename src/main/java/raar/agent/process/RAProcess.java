package raar.agent.process;

import java.io.Serializable;
import java.util.Vector;

import raar.debug.RADebugger;
import raar.debug.RADebuggerConstants;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.language.RAStatement;
import raar.language.compiler.RACompiler;
import raar.register.RADataType;
import raar.register.RAFetchRegister;
import raar.register.RARegister;
import raar.register.RASetRegister;

/**
 * The RAProcess forms the parent class of all processes, which form the agent.
 *
 * This class is a complete one and may be used immediately as logic kernel of a process.
 *
 */
public class RAProcess implements Serializable{

    /**
     * Kept so that clone can recompile the process from it.
     */
    protected String sourceCode;

    protected RAStatement statement;

                /** In this register the process stores intermediate values. */
    protected RARegister register;
                /** This register receives values through connections from other processes. */
    protected RASetRegister inregister;
                /** This register holds the values connected processes fetch from this process. */
    protected RAFetchRegister outregister;

                /** Does this process's run() method have already been called at least once? */
    protected boolean hasRun = false;

    //human-readable name of the process
    private String processName = "";


                /**
                 *	Constructs a new process using the specified components.
                 */
    public RAProcess(RARegister register, RAStatement statement,
                RASetRegister inregister, RAFetchRegister outregister) {
        this.statement = statement;
        this.register = register;
        this.inregister = inregister;
        this.outregister = outregister;
    }

                /**
                 *	Performs a reset of the process: resets the inputs and outputs to default-states.
                 */
    public void reset() throws RAException {
        // A NullPointerException from a null register skips the remaining register steps, but
        // hasRun is still cleared.
        try {
            register.clearRegister();
            inregister.clearRegister();
            outregister.copyFromRegister( register );
        } catch( NullPointerException ex ) {
            //We might get a nullpointer in some implementations
        }
        hasRun = false;
    }

        //set the process's name
    public void setProcessName(String name) { processName = name; }
        //get the process's name
    public String getProcessName() {return processName; }
            /**
         * Set the sourcecode
         **/
    public void setSourceCode(String sourceCode) throws RAException{
        this.sourceCode = sourceCode;
    }
            /**
         * Get the sourcecode
         **/
    public String getSourceCode(){ return sourceCode;}

                /**
                 *	Executes the process's statement and marks the process as having run.
                 */
    public void execute() throws RAException {
        statement.execute();
        // Set only when the statement completes without an exception.
        hasRun = true;
    }

                /**
                 *	Performs a single run of the process using values which lie in the inregisters at the moment
                 *	of run() being called (as a result of run() on RAAgent being called, see there).
                 *
                 *	The process will thus calculate new outregister values.
                 *
                 */

    public void run() throws RAException {
        // Order matters. The output register is cleared, inputs are copied into the working
        // register, and the statement runs. Only then are results published and the input register
        // cleared. An exception from execute skips the last two steps.
        outregister.clearRegister(register);
        inregister.copyToRegister(register);
        execute(); //calls statement.execute()
        outregister.copyFromRegister(register);
        inregister.clearRegister(register);
    }
        /**Dump all of the process's registers.*/
    public void dumpRegisters() {
        RADebugger.println("===================================");
        RADebugger.println(processName.toUpperCase());
        String hasRunStr =
        (hasRun) ? "Process has been executed at least once" : "Process is in initial state";
        RADebugger.println(hasRunStr+"\n");
        RADebugger.println("IN_REGISTER");
        RADebugger.println(inregister.toString());
        // The internal register is printed only when this debug flag is set.
        if(RADebuggerConstants.dumpInternalRegisters)  {
            RADebugger.println("INTERNAL_REGISTER");
            RADebugger.println(register.toString());
        }
        RADebugger.println("OUT_REGISTER");
        RADebugger.println(outregister.toString());
        RADebugger.println("===================================");
    }

                /**
             * Set a value in the input register
             */
        public void set(String name, RADataType value) throws RAException{
                // Target of RAPair.send. Writes the input register, not the working register.
                inregister.set(name, value);
        }

                /**
             * Get a value from the output register
             */
        public RADataType get(String name) throws RAException{
                // Read by RAPair.send. Reads the output register.
                return outregister.get(name);
        }

        public Vector getInputNames() {
        return inregister.getNameVector();
        }
        public Vector getInputObjects() {
                return inregister.getObjectVector();
        }
        public Vector getOutputNames() {
                return outregister.getNameVector();
        }
        public Vector getOutputObjects() {
                return outregister.getObjectVector();
        }
        public boolean acceptsInput(RADataType data, String name) {
            try {
                    // Any exception counts as "not accepted", so replaceProcess drops links that
                    // fail this check.
                    return inregister.accepts(data, name);
            } catch( Exception ex ) {
                //if there is an exception, we don't accept this
                //type of data in the inregister
            }
            return false;
        }
                public boolean suppliesOutput(RADataType data, String name) {
            try {
                    return outregister.accepts(data, name);
            } catch( Exception ex ) {
                //if there is an exception, we don't supply this
                //type of data in the outregister
            }
            return false;
        }
        public RADataType getDataType(String name) throws RAException{
            // A process with no working register reports a null type, which RAConnectionTester
            // treats as an <any> port.
            if (register == null) {
                return null;
            }
            return register.get(name);
        }

        public boolean isSpecial() {
            // Special processes override this to true, which gives them their own phase in
            // RAAgent.runAgent.
            return false;
        }

    public Object clone() {
        try{
            // Clones by recompiling the stored source. On failure the error is shown and null is
            // returned, so callers must handle null.
            return RACompiler.compile(sourceCode);
        }catch(RAException e){RAErrorReporter.showErr("","Could not clone process, because:\n\n"+e.getMessage());}
        return null;
    }
}
