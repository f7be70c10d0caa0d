/*
 * Holds one string value for the interpreter. The no-argument constructor stores the empty string,
 * and makeClone builds a new RAString with the same text. equals compares the type code first and
 * then the text. Assignment accepts another string or a string pointer.
 */
package raar.register;

import raar.exception.RAException;
import raar.language.RAAssignable;
import raar.language.RAEqualityComparable;

public class RAString implements RAAssignable, RADataType, 
	RANonElemDataType, RAElemDataType,
	RAEqualityComparable, RAAllowedEverywhere {
    
	/**
	 * Compared by RARegister.set and by equals.
	 */
	private int datatype = RA_STRING;
	private String value;
	
	//constructors
	public RAString()
	{
	    this("");
	}
	public RAString(String s)
	{
	    value = s;
	}
	
	//other methods (from interface)
	
	
	/**
	 * DON'T CALL THIS METHOD!!! ONLY for interpreter use
	 */
	public Object clone()
	{
		try
		{
			return this.makeClone();
		}
		catch (RAException e)
		{
			return null;
		}
	}
	
	public RADataType value() throws RAException 
	{
	    return this;
	}
	
    public RAAllowed makeClone()
    throws RAException
    {
        return new RAString(value);
    }
    
    public String sValue()
    {
        return value;
    }
    
    public String toString()
    {
        return "string(value = '"+value+"')";
    }
    
    public boolean equals(RAEqualityComparable elem)
	throws RAException
	{
		// The type code is checked before the cast to RAString, so an element of another type
		// returns false instead of failing the cast.
		if ((((RADataType)elem).getType()) != datatype)
		{
			return false;
		}
		else
		{
			return (((RAString)elem).sValue()).equals(value);
		}
	}
    
    public boolean canContain(RAAllowed data)
    {
        if (data == null)
        {
            return true;
        }
        
        // A pointer is accepted by its class alone; the register is not consulted for the text it
        // refers to.
        if ((data instanceof RAString) ||
                (data instanceof RAStringPointer))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public int getType()
	{
    	return datatype;
    }
}
