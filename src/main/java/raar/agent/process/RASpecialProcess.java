package raar.agent.process;

import java.util.Vector;

import raar.exception.RAException;
import raar.language.RAStatement;
import raar.register.RADataType;
import raar.register.RAFetchRegister;
import raar.register.RARegister;
import raar.register.RASetRegister;

/** Abstract class for special processes, which need to be handled slightly differently
 *  to deliver the desired functionality, such as the subsumption mediators which can
 *  cut off or enable communication between processes.
 */
public abstract class RASpecialProcess extends RAProcess {

        /** The type of data to accept. */
    private RADataType accepted;
        /** Number of connections bound to this process; the accepted datatype is cleared when it drops to zero */
    private int binding = 0;

    public RASpecialProcess() {
        // Registers start null, and subclasses assign them in their own constructors.
        super(null,null,null,null);
    }
    /**
     **Constructs a specialProcess
     */
    public RASpecialProcess(RARegister register, RAStatement statement,
                                RASetRegister inputRegister, RAFetchRegister outputRegister) {
        super(register,statement,inputRegister,outputRegister);
    }

    public void setSourceCode(String ignore) {
        //special processes ignore source code
    }

    public void execute() throws RAException{
        // Special processes do all their work in run. execute throws so it cannot be used instead.
        throw new RAException(
            "RASpecialProcess: may never be executed using execute().\n"+
            "Please use the run() method."
        );
    }

    public abstract void run() throws RAException;

    public RADataType getDataType(String name) throws RAException{
        // The port name is ignored. Every port shares the one accepted type, which is null until
        // the first connection binds it.
        return accepted;
    }

    /** Returns <code>true</code>, these are special processes. */
    public boolean isSpecial() {
        return true;
    }

    //set the type of dataobject the instance of this process is bound to handle
    public void setAcceptedDataType(RADataType data){
        accepted=data;
    }

    //get the type of dataobject the instance of this process is bound to handle
    public RADataType getAcceptedDataType(){
        return accepted;
    }

    //warning: this may be called only once for each binding of a process
    public void increaseBinding() {
        binding++;
    }
    public void decreaseBinding() {
        // When the last binding goes, the type is cleared so a later connection may bind a
        // different one. For example, two links give binding 2, and removing both brings it to 0
        // and accepted to null.
        binding--;
        if( binding == 0) accepted = null;
    }

                /**
         * Clone this object.
         * @return a clone of this object
         **/
    public abstract Object clone();

                /**
                 *	Special processes reset their input registers to clones of the accepted
                 * data type and reinitiate the output fetch-register.
                 */
    public void reset() throws RAException {
        //if we don't even have a value to reset to, we return
        if( accepted == null ) return;

        // Reached only with a bound type; without one, the registers and hasRun are left as they
        // are. Each port gets its own clone of the accepted type, so ports never share one
        // instance.
        Vector inNames = inregister.getNameVector();
        for( int i=0; i<inNames.size(); i++ ) {
            inregister.set((String)inNames.get(i), (RADataType)accepted.makeClone());
        }
        Vector regNames = register.getNameVector();
        for( int i=0; i<regNames.size(); i++ ) {
            register.set((String)regNames.get(i), (RADataType)accepted.makeClone());
        }
        outregister.copyFromRegister( register );
        hasRun = false;
    }

        //description of the process shown to the user
        public abstract String getDescription();
}
