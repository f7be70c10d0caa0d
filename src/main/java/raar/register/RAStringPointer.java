/*
 * Refers to a string variable by its name in an RARegister and looks that name up again on every
 * call. Value, equality, cloning, printing and containment checks therefore follow whatever the
 * register holds at that moment.
 */
package raar.register;

import raar.exception.RAException;
import raar.language.RAAssignable;
import raar.language.RAEqualityComparable;

public class RAStringPointer implements
	        RAPointer, RAAssignable,
			RAEqualityComparable, RAAllowedEverywhere {
    
	private String registerLocation;
	private RARegister register;
	
	//constructors
	public RAStringPointer(String loc, RARegister reg)
	{
	    registerLocation = loc;
	    register = reg;
	}
	
	
	//other methods (from interface)
		
	public RADataType value() throws RAException 
	{
	    return getFromRegister();
	}
	
    public RAAllowed makeClone()
    throws RAException
    {
    	// The result is a copy of the target string, not a new pointer, so the copy stops
    	// following the register.
    	if (getFromRegister() == null)
    	{
    		return null;
    	}
    	else
    	{
    		return getFromRegister().makeClone();
    	}
    }
    
    public boolean equals(RAEqualityComparable elem)
	throws RAException
	{
		RAString value = getFromRegister(); 
    	// Two nulls compare equal. Otherwise, a missing target or a missing value is unequal.
    	if ((value == null) && (elem == null))
    	{
    		return true;
    	}
    	if (value == null || elem == null)
    	{
    		return false;    		
    	}    		
    	return value.equals(elem);
	}
    
    public String toString()
    {
    	try
    	{
    		// String concatenation prints a missing target as null; only an RAException reaches
    		// the fixed text below.
    		return "stringpointer:["+getFromRegister()+"]";
    	}
    	catch (RAException e)
    	{
    	}
    	return "stringpointer:[null]";
    }
    
    public boolean canContain(RAAllowed data)
    {
    	if (data == null)
    	{
    		return true;
    	}
    	try
    	{    	
    		// A missing target, or one that is not an RAString, throws here and is turned into
    		// false.
    		return getFromRegister().canContain(data);
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
    }
    
    //private methods
    private RAString getFromRegister() 
    	throws RAException
    {
        return (RAString)register.get(registerLocation);
    }

}
