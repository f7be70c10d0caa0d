package raar.language;

import java.io.Serializable;

import raar.exception.RAException;

/**
 * This interface is used for values valid in the language that can be compared
 * using "equals" (therefore <code>EqualityComparable</code>, as opposed to 
 * <code>FullComparable</code>, where <code>larger</code>, <code>smaller</code> 
 * and others are allowed as well).  
 * 
 */
public interface RAEqualityComparable extends Serializable {
	
	/**
	 * Checks for equality with another <code>RAEqualityComparable</code> object.
	 *
	 * @param comp the <code>RAEqualityComparable</code> object to compare the 
	 * current object with.
	 * @return <code>true</code> if the current object is equal to the specified
	 * parameter.
	 * @return <code>false</code> if not equal to the parameter or if such a 
	 * comparison is not possible.
	 * @throws RAException if a problem arises while comparing.
	 */
	public boolean equals(RAEqualityComparable comp) throws RAException;

}
