/*
 * Refers to a type variable by its name in an RARegister and looks it up again on each call.
 * Value, equality, containment, cloning and printing are passed on to the RAType found there.
 */
package raar.register;

import raar.exception.RAException;
import raar.language.RAAssignable;
import raar.language.RAEqualityComparable;

public class RATypePointer implements
        RAPointer, RAAssignable,
	RAEqualityComparable, RAAllowedInList {
    
	private String registerLocation;
	private RARegister register;
	
	//constructors
	public RATypePointer(String loc, RARegister reg)
	{
	    registerLocation = loc;
	    register = reg;
	}
	
	
	//other methods (from interface)
		
	public RADataType value() throws RAException 
	{
	    return getFromRegister();
	}
	    
    public boolean equals(RAEqualityComparable elem)
	throws RAException
	{
	   RAType value = getFromRegister(); 
    	if ((value == null) && (elem == null))
    	{
    		return true;
    	}
    	// A live target with a null elem is not handled here; it is passed on to RAType.equals.
    	if (value == null)
    	{
    		return false;
    	}    		
    	return value.equals(elem);
	}
    
    public boolean canContain(RAAllowed data)
    {
    	if (data == null)
    	{
    		return true;
    	}
    	try
    	{
    		// Structure matching is left to the target RAType; a missing target throws inside the
    		// try and gives false.
    		return getFromRegister().canContain(data);
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
    }
    
    public String toString()
    {
    	try
    	{
    		return "typepointer:["+getFromRegister()+"]";
    	}
    	catch (RAException e)
    	{
    	}
    	return "typepointer:[null]";
    }
    
    public RAAllowed makeClone()
    throws RAException
    {
    	if (getFromRegister() == null)
    	{
    		return null;
    	}
    	else
    	{
    		// The clone is a detached RAType copy, not another pointer.
    		return getFromRegister().makeClone();
    	}
    }
    
    //private methods
    private RAType getFromRegister() 
    	throws RAException
    {
        return (RAType)register.get(registerLocation);
    }


}
