/*
 * Contract for numeric operands: they are orderable, assignable and allowed everywhere, and value
 * gives their current data.
 */
package raar.language;

import raar.exception.RAException;
import raar.register.RAAllowedEverywhere;
import raar.register.RADataType;

public interface RAMathObject extends RAFullComparable, RAAssignable, 
	RAAllowedEverywhere {
	
	public RADataType value() throws RAException;	
	
}
