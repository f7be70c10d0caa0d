/*
 * Refers to a real by variable name inside a register and looks it up again on every call, so each
 * read sees the register's current content. Each operation delegates to the RAReal found there. A
 * null in that slot is handled in the comparisons and in makeClone, while a non-real value there
 * fails with a ClassCastException at the cast in getFromRegister.
 */
package raar.register;

import raar.exception.RAException;
import raar.language.RAAssignable;
import raar.language.RAEqualityComparable;
import raar.language.RAFullComparable;
import raar.language.RAMathObject;

/**
 * A RAReal pointer which auto-updates.
 * 
 */
public class RARealPointer implements RAPointer, RAAssignable, RAMathObject, RAAllowedEverywhere
{
	private String registerLocation;
	private RARegister register;
	
	/**
	 * @param registerLocation the name of the variable which
	 * contains the RAReal in the given register
	 */
	public RARealPointer(String registerLocation, RARegister register)
	{
		this.registerLocation = registerLocation;
		this.register = register;
	}
	
	public RADataType value() throws RAException
	{
		return getFromRegister();
	}

	public double dValue() throws RAException
	{
		return getFromRegister().dValue();	
	}
		
	public String toString()
	{
		try
		{
			return "realpointer:[" + getFromRegister().toString() + "]";
		}
		catch(Exception e)
		{
			return "realpointer:[null]";
		}
	}
	
	public RAAllowed makeClone() throws RAException
	{
		// The copy is a plain RAReal holding the current value, not another pointer, so it no
		// longer follows the register; a null slot gives null.
		if(getFromRegister() == null)
			return null;
		else
			return getFromRegister().makeClone();		
	}
	
	public boolean equals(RAEqualityComparable comparable) throws RAException
	{
		RAReal real =  getFromRegister();
		// Two nulls count as equal; otherwise the current real does the comparison.
		if(real == null && comparable == null)
			return true;
		else if(real == null)
			return false;
		else
			return real.equals(comparable);
	}
	
	public boolean larger(RAFullComparable comparable) throws RAException
	{
		RAReal real =  getFromRegister();
		// With no real in the slot, larger and smaller both report false.
		if(real == null)
			return false;
		else
			return real.larger(comparable);
	}
	
	public boolean smaller(RAFullComparable comparable) throws RAException
	{
		RAReal real =  getFromRegister();
		if(real == null)
			return false;
		else
			return real.smaller(comparable);
	}

	public boolean largerEquals(RAFullComparable comparable) throws RAException
	{
		// With a null slot and a null operand, equals is true, so largerEquals and smallerEquals
		// report true.
		return equals(comparable) || larger(comparable);
	}
	
	public boolean smallerEquals(RAFullComparable comparable) throws RAException
	{
		return equals(comparable) || smaller(comparable);
	}

	public boolean canContain(RAAllowed newValue) {
		if(newValue == null)
			return true;
		else
			try { return getFromRegister().canContain(newValue); }
			catch(Exception e) {}
			// Any exception during the lookup or the check makes the answer false.
			return false;
	}
	
	private RAReal getFromRegister() throws RAException
	{
		return (RAReal)register.get(registerLocation);
	}
}
