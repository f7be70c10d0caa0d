package raar.register;

import java.io.Serializable;
import java.util.Vector;

import raar.exception.RAException;

/**
 * The names and values are fixed once by setValues. After that, the register is only read, copied
 * or cleared, and add is refused.
 */
public class RASetRegister extends RARegister implements Serializable {
	
	/**
	 * Set by setValues. Once it is true, setNames fails through causeError.
	 */
	boolean lock = false;
	private Vector myNameVector;
	
    public RASetRegister() {
        super();
    }
    
    public RASetRegister(Vector names, Vector values) throws RAException {
        super();
        setNames(names);
        setValues(values);
    }
    
    public void setNames(Vector names) {
        if (lock) {
            causeError();
        }
        myNameVector = names;
    }
    
    public void setValues(Vector values) throws RAException {
        // A count mismatch fails through causeError before anything is added.
        if (values.size() != myNameVector.size()) {
            causeError();
        }
        //add the values to the register
        for (int i = 0; i < values.size(); i++) {
            // This calls the superclass add directly, because this class overrides add to always
            // throw.
            super.add((String)myNameVector.get(i), (RADataType)values.get(i));
        }
        
        //clean up
        myNameVector = null;
        // The pending names are dropped, so a second setValues call has no names to match.
        lock = true;
    }
    
    public void copyToRegister(RARegister register) throws RAException {
        for (int i = 0; i < nameVector.size(); i++) {
            // Names missing from the target are skipped by RARegister.set. A type mismatch throws
            // after the earlier names were already copied.
            register.set((String)nameVector.get(i), (RADataType)objectVector.get(i));
        }
    }
    
    /**
     * Delegates to the same method of the superclass.
     */
    public boolean nameExists(String name) throws RAException {
        return super.nameExists(name);
    }
    
    /**
     * @throws RAException
     * This method is not supported by the SetRegister class
     * and will throw an exception.
     */
    public void add(String name,RADataType element) throws RAException {
        throw new RAException("RASetRegister does not support ADD operation.");
    }
    
    public int getType(String name) throws RAException {
        return super.get(name).getType();
    }
    
    private void causeError() {
        //deliberately throws an ArithmeticException
        int i = 1/0;
    }
    
    /**
     * This overload empties the values but leaves initialObjectVector untouched, so the inherited
     * clearRegister() can still restore them.
     */
    public void clearRegister(RARegister set) throws RAException {
    	//replace values with nulls
        objectVector = new Vector();
        for (int i=0;i<nameVector.size();i++) {
            objectVector.add(null);
        }
        
        if (set == null) {
            //don't pass the values to the set
            return;
        } else {
            //pass nulls to the values of the set
            for (int i = 0; i < nameVector.size(); i++) {
                // Passing null skips the type checks in RARegister.set, so every matching name in
                // the target is emptied.
                set.set((String)nameVector.get(i),null);
            }
        }
    }
}
