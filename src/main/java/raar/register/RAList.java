/*
 * Holds a list value as a Vector of entries, with an element type whose canContain decides which
 * entries add accepts. One cursor drives nextElement, hasMoreElements and set, and only
 * resetIteration rewinds it; clear swaps in a new Vector but leaves the cursor where it was.
 * Clones copy each entry through its own makeClone.
 */
package raar.register;

import java.util.Vector;

import raar.exception.RAException;
import raar.language.RAAbstractList;
import raar.language.RAAssignable;
import raar.language.RAEqualityComparable;

public class RAList implements RAAssignable, RADataType, RAEqualityComparable, RAAbstractList
{
	private int datatype = RA_LIST;
	private Vector values = new Vector();
	/**
	 * This cursor is shared by nextElement, hasMoreElements and set.
	 */
	private int currentElement = 0; 
	/**
	 * Element type used by add and canContain; clones share the same element type object.
	 */
	private RANonElemDataType typeOfList;
	
	public RAList() { }
	
	public RAList(RANonElemDataType typeOfList)
	{
		this.typeOfList = typeOfList;
	}
	
	public Object clone()
	{
		try
		{
			// Returns null when any entry fails to clone.
			return this.makeClone();
		} catch(RAException e) { return null; }	
	}
	
	public Vector values() { return values; }
	
	public RAAllowed makeClone() throws RAException
	{
		RAList returnList = new RAList(typeOfList);
		
		// Each entry is cloned and re-added through add, so the clone's entries pass the same type
		// check; the clone's cursor starts at 0.
		for(int i=0; i<values.size(); i++)
			returnList.add((RAAllowedInList)((RAAllowedInList)values.get(i)).makeClone());
			
		return returnList;
	}
	
	public RANonElemDataType typeOfList() { return typeOfList; }
	
	public RADataType value() throws RAException { return this; }
	
	public void add(RAAllowedInList newValue) throws RAException
	{
		// A null entry is ignored and not stored.
		if(newValue == null)
			return;
		
		if(typeOfList().canContain(newValue))		
			values.add(newValue);
		else
			throw new RAException("Wrong type of new value: structures do not match.");
	}
	
	public boolean structureEquals(RADataType type)
	{
		if(!(type instanceof RAAbstractList))
			return false;
		
		try
		{
			// Two lists match in structure when their element types report the same getType code,
			// e.g. two lists of reals both give 0; any failure while reading the types yields
			// false.
			return ((RAAbstractList)type).typeOfList().getType()
				== typeOfList().getType();
		}
		catch(Exception e) { }
		
		return false;
	}
	
	public boolean canContain(RAAllowed newValue)
	{
		if(newValue == null)
			return true;
		
		// A list can hold another list only when this element type can hold the other list's
		// element type; any other non-null value is refused.
		if(newValue instanceof RAList)
			return typeOfList.canContain(((RAList)newValue).typeOfList());

		return false;
	}
	
	public void set(RAAllowedInList value) throws RAException
	{
		if(value == null)
			return;
		
		// Overwrites the element last returned by nextElement and steps the cursor back one, so
		// the next nextElement returns the new value again; e.g. after reading index 2 the cursor
		// is 3, set writes index 2 and leaves the cursor at 2. At cursor 0 nothing happens.
		if(currentElement > 0)
			values.set(--currentElement, value);
	}
	
	public void clear() throws RAException
	{
		values = new Vector();
	}
	
	public RAAllowedInList nextElement() throws RAException
	{
		if(hasMoreElements())
		{
			RAAllowedInList value = (RAAllowedInList)values.get(currentElement);
			currentElement++;
			return value;
		}
		else
			return null;
	}
	
	public boolean hasMoreElements() throws RAException {
		return values.size() > currentElement; }
	
	public void resetIteration() throws RAException { currentElement = 0; }
	
	public int getType() { return datatype; }
	
	/**
	 * Lists of the same length are compared element by element by index, so neither cursor moves
	 * and an iteration in progress on either list goes on.
	 */
	public boolean equals(RAEqualityComparable comparable) throws RAException
	{
		boolean equal = true;
		
		// The type code is checked before the cast, so a non-list gives false; entries are then
		// compared pairwise and the loop stops at the first mismatch.
		if(((RADataType)comparable).getType() != datatype)
			return false;
		
		RAList list = (RAList)comparable;
		if(list.values.size() != values.size())
			return false;
		for(int i=0; i<values.size() && equal; i++)
			if(!((RAEqualityComparable)values.get(i))
				.equals((RAEqualityComparable)list.values.get(i)))
					equal = false;
				
		return equal;
	}
	
	public String toString()
	{
		String str = "list(\n";
		
		for(int i=0; i<values.size(); i++)
			str += "\t" + values.get(i) + "\n";
		
		return str + ")\n";
	}	
}
