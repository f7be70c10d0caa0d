/*
 * Holds a real number that is its own value, with comparisons that allow for the shared TOLERANCE.
 * Operands can be any RAMathObject; their number is read by casting their value to RAReal, so a
 * pointer to a real also works. largerEquals and smallerEquals join the tolerant equals with the
 * strict larger and smaller.
 */
package raar.register;

import raar.exception.RAException;
import raar.language.RAAssignable;
import raar.language.RAEqualityComparable;
import raar.language.RAFullComparable;
import raar.language.RAMathObject;

public class RAReal implements RAAssignable, RADataType, RANonElemDataType, RAElemDataType, RAMathObject, RAAllowedEverywhere
{
	private int datatype = RA_REAL;
	private double value;
	
	public RAReal() { };
	public RAReal(double value) { this.value = value; } 
	
	public Object clone()
	{
		try
		{
			return this.makeClone();
		} catch(RAException e) { return null; }	
	}

	public RADataType value() throws RAException { return this; }

	public RAAllowed makeClone() throws RAException { return new RAReal(value); }
	
	public double dValue() throws RAException { return value; }
	
	public String toString() { return "real(value = " + value + ")"; }
	
	public boolean equals(RAEqualityComparable comparable) throws RAException
	{
		if(comparable == null) return false;
		
		if(comparable instanceof RAMathObject)
		{
			// With a pointer operand, value() reads the pointer's register at call time.
			double dv = ((RAReal)((RAMathObject)comparable).value()).dValue();
			
			// Equal when dv lies within value plus or minus TOLERANCE; e.g. with TOLERANCE 0.01
			// and value 1.0, dv 1.005 counts as equal.
			if(((value - TOLERANCE) <= dv && dv <= (value + TOLERANCE))
				|| value == dv)
				return true;
			else
				return false;
		} else
			return false;
	}
	
	public boolean canContain(RAAllowed newValue)
	{
		if(newValue == null)
			return true;
			
		// Reals and real pointers may be stored where a real is expected; null is always accepted.
		return newValue instanceof RAReal || newValue instanceof RARealPointer;
	}
	
	public boolean larger(RAFullComparable comparable) throws RAException
	{
		if(comparable == null) return false;
		
		if(comparable instanceof RAMathObject)
		{
			double dv = ((RAReal)((RAMathObject)comparable).value()).dValue();
			
			// larger needs value to exceed dv by more than TOLERANCE, so values within tolerance
			// are neither larger nor smaller; e.g. value 1.0 with TOLERANCE 0.01 is larger than
			// 0.98 but not than 0.995.
			if((value - TOLERANCE) > dv)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	public boolean smaller(RAFullComparable comparable) throws RAException
	{
		if(comparable == null) return false;
		
		if(comparable instanceof RAMathObject)
		{
			double dv = ((RAReal)((RAMathObject)comparable).value()).dValue();
			
			// Mirrors larger: dv must exceed value plus TOLERANCE.
			if(dv > (value + TOLERANCE))
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	public boolean largerEquals(RAFullComparable comparable) throws RAException
	{
		return equals(comparable) || larger(comparable);
	}

	public boolean smallerEquals(RAFullComparable comparable) throws RAException
	{
		return equals(comparable) || smaller(comparable);
	}

	/**
	 * Always RA_REAL (0); RARandomReal inherits this.
	 */
	public int getType() { return datatype; }

	/**
	 * The tolerance used when comparing doubles with each other.
	 */
	public static double TOLERANCE = 0;
}
