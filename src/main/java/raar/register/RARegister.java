package raar.register;

import java.io.Serializable;
import java.util.Vector;

import raar.exception.RAException;
import raar.language.compiler.RAStringTool;

/**
 * The register contains variables that can be accessed by the interpreter
 * during the execution of the program. 
 * 
 * The register contains information on 3 levels: nameVector, objectVector and
 * initialObjectVector. The first contains the names of the variables,
 * identifying them. The second stores the actual values of the objects. 
 * The purpose of the third vector is to store which types the variables should
 * retain during the execution of the program. This way the method clearRegister
 * can be called to reset all the values. 
 */
public class RARegister implements Serializable {
	
	/**
	 * Index i in nameVector, objectVector and initialObjectVector always refers to the same
	 * variable. Every method relies on the three vectors staying the same length and in step.
	 */
	protected Vector nameVector = new Vector();
    protected Vector objectVector = new Vector();
    /**
     * Holds the values clearRegister restores from. add stores the caller's element here and a
     * clone in objectVector, so the working value can change without touching this one.
     */
    protected Vector initialObjectVector = new Vector();
    
    public RARegister()
    {}
    
    /**
     * Gets the element from the register that matches the given name.
     * You can get an element from a type with the 'type.element' name
     * example.
     * 
     * @param name the name of the element that you want to get.
     * @return an element that satisfies the name, or null if no such element
     * 			was found.
     * @throws RAException indicating an exception at the language level
     */
    public RADataType get(String name) throws RAException 
    {
        // For a name such as 'type.element', the head selects the register entry. A non-empty tail
        // names a field inside that entry's RAType.
        String head = RAStringTool.headOfString(".",name);
        for (int i=0;i<nameVector.size();i++) 
        {
           // Names are compared exactly against the head, and the first match ends the search.
           if (((String)nameVector.get(i)).equals(head))
           {
               if (RAStringTool.tailOfString(".",name).equals(""))
               {
	               return (RADataType)objectVector.get(i);
               }
               String tail = RAStringTool.tailOfString(".",name);
               //a dotted name is assumed to refer to an element of an RAType
               return (RADataType)(((RAType)objectVector.get(i)).get(tail));
           }
            
        }
        // Null means either that the name is absent or that it is present with a null value.
        // Callers cannot tell these apart.
        return null;
    }

    /**
     * Clears the elements in the register and returns
     * it to its initial state. 
     * 
     */
    public void clearRegister() 
    {
        // A fresh vector replaces the old one, so a reference taken earlier through
        // getObjectVector no longer reflects the register.
        objectVector = new Vector();
        for (int i=0;i<nameVector.size();i++)
        {
            RADataType rdt = (RADataType)initialObjectVector.get(i);
            // Each reset hands out a new clone, so repeated clears never share an object with
            // initialObjectVector. Null initial values stay null.
            objectVector.add(rdt == null ? null : rdt.clone());
        }
    }


    /**
     * A name whose stored value is null reports false here, the same as an absent name.
     */
    public boolean nameExists(String name) throws RAException
    {
        RADataType component = get(name);
        if (component == null)
        {
            return false;
        }
        return true;
    }
    
    /** 
     * Adds a new element to the register if it doesn't already
     * exist (checks names). The new element will get the specified
     * name. 
     * 
     * @param name the name of the element
     * @param element the element that is placed into the register
     *          (if it doesn't already exists) 
     * @throws RAException indicating an exception at the language level
     */
    public void add(String name,RADataType element) throws RAException
    {
        // Because this uses nameExists, an existing name holding a null value is not treated as
        // present. A name that does exist leaves the register unchanged, without error.
        if (!nameExists(name))
        {
            //clone the content if it is not null
	        RADataType elemAdd = null;
	        if (element != null)
	        {
	            // The clone becomes the working value, and the caller's element is kept as the
	            // initial value.
	            elemAdd = (RADataType)element.makeClone();
	        }
	        
	        //add the element
	        nameVector.add(name);
	        objectVector.add(elemAdd);
	        initialObjectVector.add(element);
        }
    }
    
    /**
     * Returns the type of the specified element.
     * 
     * @param name the name of the element
     * @return the type of the element
     * @throws RAException indicating an exception at the language level
     */
    public int getType(String name) throws RAException
    {
        // get returns null for unknown names, so for them this throws NullPointerException rather
        // than RAException.
        return get(name).getType();
    }
   
    /** 
     * Sets the specified element in the register to the given
     * RADataType. If the element doesn't exist, nothing happens.
     * Also, the types for the given RADataType should match.
     * 
     * @param name the name of the element that is to be modified
     * @param element the elements be used as modifier
     * @throws RAException indicating an exception at the language level such
     * 			as a type mismatch
     */
    public void set(String name, RADataType element) throws RAException
    {
        set(name, element, false);
    }
    
    /** 
	 * Sets the specified element in the register to the given
	 * RADataType. If the element doesn't exist, nothing happens.
	 * Also, the types for the given RADataType should match.
	 * 
	 * If the changeInitialToo variable is set to true the initial state
	 * of the variable also changes. If it is set to false, the original
	 * value is kept and can be reset with clearRegister().
	 * 
	 * @param name the name of the element that is to be modified
	 * @param newElement the new value of the element
	 * @param changeInitialToo if set to true, the initial value of the element changes 
	 * @throws RAException indicating an exception at the language level such
	 * 			as a type mismatch
	 */
	public void set(String name, RADataType newElement, boolean changeInitialToo) throws RAException
	{
		String head = RAStringTool.headOfString(".",name);
	    // The loop does not stop at a match, so every entry with this head is updated.
	    for (int i=0;i<nameVector.size();i++) 
	    {
	       if (((String)nameVector.get(i)).equals(head))
	       {
	           if (RAStringTool.tailOfString(".",name).equals(""))
	           {
	               RADataType oldElement = (RADataType)objectVector.get(i);
	               // If either side is null, no type or structure check runs. So null can be
	               // assigned anywhere, and a null slot takes a value of any type.
	               if (!(newElement == null) && !(oldElement == null))
	               {
		               int newType = newElement.getType();
		               int oldType = oldElement.getType();
		               
		               if (newType != oldType)
		               {
		                   throw new RAException("RAReg: set, type mismatch");
		               }
		               	               
		               //types and lists must also match in structure
			           if (newType == RADataType.RA_TYPE)
			           {
			               // The old value calls structureEquals with the new one, which checks
			               // that each field of the new value can contain the matching old field.
			               if (!(((RAType)objectVector.get(i)).structureEquals(((RAType)newElement))))
			               {
		           	    	    throw new RAException("Type structures do not match");
			               }
			           }
			           else
			           {
			               if (newType == RADataType.RA_LIST)
				           {
				               if (!((RAList)objectVector.get(i)).structureEquals((RAList)newElement))
				               {
			           	    	    throw new RAException("List structures do not match");
				               }
				           }
			           }
	               }
	               
	               //all checking fine, replace
	               objectVector.set(i,newElement);
	               // The working value is the caller's object itself, not a clone. Only the
	               // initial value is cloned, so later changes to newElement do not alter what
	               // clearRegister restores.
	               if (changeInitialToo)
	               {
	                   initialObjectVector.set(i,(newElement == null) ? null : (RADataType)newElement.makeClone());
	               }
	           }
	           else
	           {
	               String tail = RAStringTool.tailOfString(".",name);
	               RAType typeObj = (RAType)objectVector.get(i);
	               // A dotted name changes a field inside the RAType held under the head. Only
	               // RAAllowedInType values are accepted, and RAType.set applies its own type
	               // check.
	               if (!(newElement instanceof RAAllowedInType))
	               {
	                   throw new RAException("RAReg: this type of RADataType cannot be applied to a RAType!");
	               }
	               typeObj.set(tail,(RAAllowedInType)newElement);
	           }
	       }
	    }
	}
    
	/**
	 * Checks if the given element can be inserted in the
	 * given variable. Essentially it calls the canContain 
	 * method at a DataType level. 
	 * The method short-circuits if the there is no value inserted
	 * (null or Object = null).
	 * 
	 * @param element the element that is being inserted
	 * @param name the name of the element that will contain the
	 * 				new element
	 * @return true if the new element can be inserted in
	 * 			the variable, false otherwise
	 * @throws RAException indicating an exception at the language level
	 */
	public boolean accepts(RADataType element, String name) throws RAException 
	{
	    if (!nameExists(name)) 
	    {
	        return false;
	    }
	    else
	    {
	        // A null element or an empty slot always accepts, matching the null handling in set.
	        if (element == null)
	        {
	            return true;
	        }
	        
	        // get also finds the field that a dotted name refers to.
	        Object o = get(name);
	        if (o == null)
	        {
	            return true;
	        }
	        // This asks whether the incoming element can contain the stored value, not the
	        // reverse.
	        if (!element.canContain((RADataType)o))
	        {
	            return false;
	            
	        }
	    }   
	    return true;
	}

	/**
	 * Returns a vector containing the names of the objects
	 * currently in the register.
	 * 
	 * @return the vector of String representations of the variables
	 */
	public Vector getNameVector()
	{
	    // This is the live vector, so changing it breaks the index alignment with the object
	    // vectors.
	    return nameVector;
	}
	
	/**
	 * Returns a vector containing the objects currently in the
	 * register. 
	 * 
	 * Note:caution is needed when using this method, and it should
	 * only be used in unavoidable cases to ensure the integrity of the
	 * register. 
	 * 
	 * @return the vector containing the objects
	 */
	public Vector getObjectVector()
	{
	    return objectVector;
	}
	
	public String toString()
	{
	    String str="";
	    for (int i=0;i<nameVector.size();i++)
        {
	        str += "["+nameVector.get(i) + ": " + objectVector.get(i)+"]\n";
        }
	    return str;
	}
	
}
