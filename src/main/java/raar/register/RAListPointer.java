package raar.register;

import raar.exception.RAException;
import raar.language.RAAbstractList;
import raar.language.RAAssignable;
import raar.language.RAEqualityComparable;

/**
 * A class to use as pointer for RAList.
 * Using this class instead of a normal list, we can
 * change the values of the register very simple. A problem
 * with this list is that we receive a runtime error if the
 * values of the register do not or no longer exist.
 * 
 */
public class RAListPointer implements RAPointer, RAAssignable, RAEqualityComparable, RAAbstractList
{
	/**
	 * Only the name and the register are kept, and every call reads the list again. A replaced
	 * list is therefore seen at once, and a non-list value fails with ClassCastException.
	 */
	private String registerLocation;
	private RARegister register;
	
	/**
	 * @param registerLocation the name of the variable
	 * which contains the list.
	 * @param register the register which contains the given
	 * list.
	 */
	public RAListPointer(String registerLocation, RARegister register)
	{
		this.registerLocation = registerLocation;
		this.register = register;
	}
	
	/**
	 * Get the list which is located at the given location.
	 */
	public RADataType value() throws RAException
	{
		return getFromRegister();
	}
	
	public RANonElemDataType typeOfList() throws RAException
	{
		return getFromRegister().typeOfList();
	}
	
	public void add(RAAllowedInList value) throws RAException
	{
		getFromRegister().add(value);
	}
	
	public void set(RAAllowedInList value) throws RAException
	{
		getFromRegister().set(value);
	}
	
	public void clear() throws RAException
	{
		getFromRegister().clear();
	}
	
	public RAAllowedInList nextElement() throws RAException
	{
		return getFromRegister().nextElement();
	}
	
	public boolean hasMoreElements() throws RAException
	{
		return getFromRegister().hasMoreElements();
	}
	
	public void resetIteration() throws RAException
	{
		getFromRegister().resetIteration();
	}
	
	/**
	 * The copy is of the list as it is now, not a pointer, so later changes to the register do not
	 * reach it. A missing list gives null.
	 */
	public RAAllowed makeClone() throws RAException
	{
		if(getFromRegister() == null)
			return null;
		else
			return getFromRegister().makeClone();
	}
	
	/**
	 * Any exception, including a missing list, counts as not allowed.
	 */
	public boolean canContain(RAAllowed newValue)
	{
		if(newValue == null)
			return true;
		else
			try { return getFromRegister().canContain(newValue); }
			catch(Exception e) {}
			return false;
	}
	
	/**
	 * A missing list is equal only to null.
	 */
	public boolean equals(RAEqualityComparable comparable) throws RAException
	{
		RAList list = getFromRegister();
		if(list == null && comparable == null)
			return true;
		else if(list == null)
			return false;
		else
			return list.equals(comparable);
	}
	
	private RAList getFromRegister() throws RAException
	{
		return (RAList)register.get(registerLocation);
	}
	
	public String toString()
	{
		try
		{
			return "listpointer:[" + getFromRegister().toString() + "]";
		} catch(RAException e) { return "listpointer:[null]"; }
	}
}
