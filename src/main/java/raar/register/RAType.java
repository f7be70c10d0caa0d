package raar.register;

import raar.exception.RAException;
import raar.language.RAAssignable;
import raar.language.RAEqualityComparable;

public class RAType implements RAAssignable, RADataType, 
	RANonElemDataType, RAEqualityComparable, RAAllowedInList {
	/**
	 * names and values run in parallel, and the constructor enforces that they have equal length.
	 */
	private String names[];
	private RAAllowedInType values[];
    
	private int datatype = RA_TYPE;
	
	public RAType()
	{
	    
	}
	
	public RAType(String names[], RAAllowedInType values[])
	    throws RAException
	{
	    if (names.length != values.length)
	    {
	        throw new RAException("Length of names array doesn't equal the length of values.");
	    }
	    // The arrays are stored as given, not copied, so later changes by the caller show through.
	    this.names = names;
	    this.values = values;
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
	
	public RAAllowedInType[] getValues()
	{
	    return values;
	}
	
	public RAAllowed makeClone() throws RAException
	{
	    // The field names are shared with the copy; only the values are cloned, one by one. A
	    // null field stays null.
	    RAAllowedInType []clonedValues = new RAAllowedInType[values.length];
	    for (int i=0;i<values.length;i++)
	    {
	        clonedValues[i] = (values[i] == null) ? null : (RAAllowedInType)(values[i].makeClone());
	    }
	    
	    return new RAType(names,clonedValues);
	}
	
	public boolean structureEquals(RAType data)
	{
	    return structureEquals(data, true);
	}
    
    /**
     * With checkNames false, only the field count and each field's compatibility matter, so types
     * with renamed fields can still match.
     */
    public boolean structureEquals(RAType data, boolean checkNames)
    {
        
        //check if the length is equal
        if (names.length !=
            data.names().length)
        {
            return false;
        }
        //check if the labels are equal or that the types are the same
        for (int i=0;i<names.length;i++) 
        {
            if (!(names[i].equals(data.names()[i])) && (checkNames))
            {
                return false;
            }
            else
            {
                //check if the type matches
                boolean val = true;
                // A null field on the other side accepts any value.
                if (data.values()[i] != null)
                {
                // The other side's field must be able to contain this one's, so swapping the
                // receiver may change the result.
                val = (data.values()[i]).canContain(values[i]);
                }
                if (!val)
                {
                    return false;      
                }
            }
        }
        return true;
    }
    
    public boolean canContain(RAAllowed data)
    {
        //first check RANull
        if (data == null)
        {
            return true;
        }
        
        try
        {
	        if (!((data instanceof RAType) || (data instanceof RATypePointer)))
	        {
	        	return false;
	        }
	        else
	        {
	        	// Pointers are resolved through value() first. An exception, such as one from a
	        	// pointer with a missing target, gives false.
	        	return structureEquals((RAType)(((RAAssignable)data).value()));
	        }
        }
        catch (Exception e)
        {
        	return false;
        }
    }
    
    public String[] names()
    {
        return names;
    }
    
    public RAAllowedInType[] values()
    {
        return values;
    }
    
	public RADataType value() throws RAException 
	{
	    return this;
	}
	
	/**
	 * Returns null both for an unknown key and for a field that holds null.
	 */
	public RAAllowedInType get(String key)
	{
	    for (int i=0;i<names.length;i++) 
	    {
	        if (key.equals(names[i]))
	        {
	            return values[i];
	        }
	    }
	    return null;
	}
	

	public void set(String key,RAAllowedInType value)
		throws RAException
	{
	    // An unknown key changes nothing and raises no error.
	    for (int i=0;i<names.length;i++) 
	    {
	        if (key.equals(names[i]))
	        {
	            // An empty field takes any value without a type check.
	            if  ((values[i]) == null)
	            {
	                
	            }
	            else
	            {
	                if (!((values[i]).canContain(value)))
	                {
	                	throw new RAException("Wrong datatype.");
	                }
	            }
	            values[i] = value;
	        }
	    }
	}
	
	public boolean equals(RAEqualityComparable elem)
	throws RAException
	{
		boolean value = true;
		// A value with another type code compares unequal.
		if ((((RADataType)elem).getType()) != datatype)
		{
			value = false;
		}
		else
		{
			RAType rat = (RAType)elem;
			// Fields are looked up by this object's names, so field order may differ. A missing or
			// null field equals only a null field. The loop continues after a mismatch, but the
			// result stays false.
			for (int i=0; i<names.length;i++)
			{
				RAEqualityComparable c = (RAEqualityComparable)rat.get(names[i]);
				RAEqualityComparable d = (RAEqualityComparable)values[i];
				if ((c == null || d == null) ? c != d : !c.equals(d))
				{
					value = false;
				}				
			}
		}
		
		return value;
		
	}
	
	public int getType()
	{
		return datatype;
    }
	
    public String toString()
    {
        String str="type(\n";
        for (int i=0; i<names.length;i++)
        {
            str += "\t" + names[i] + ": " + 
                	values[i] + "\n";
        }
        return str+")\n";
    }
}
