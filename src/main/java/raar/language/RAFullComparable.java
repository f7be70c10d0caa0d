package raar.language;

import raar.exception.RAException;

/**
 * This interface extends <code>RAEqualityComparable</code> with relation 
 * operations: "larger", "smaller", "largerEquals" and "smallerEquals".
 * Values implementing it can not only be checked for equality, but also be
 * ordered.
 * 
 */
public interface RAFullComparable extends RAEqualityComparable {
	
	/**
	 * Checks if the current object is larger than another 
	 * <code>RAFullComparable</code> object.
	 *
	 * @param comp the <code>RAFullComparable</code> object to compare the 
	 * current object with.
	 * @return <code>true</code> if the current object is larger (or greater)
	 * than the specified parameter.
	 * @return <code>false</code> if not larger (or greater) than the parameter.
	 * @throws RAException if a problem arises. This may happen if, e.g.,
	 * <code>comp == null</code>.
	 */
	public boolean larger(RAFullComparable comp) throws RAException;
	
	/**
	 * Checks if the current object is smaller than another 
	 * <code>RAFullComparable</code> object.
	 *
	 * @param comp the <code>RAFullComparable</code> object to compare the 
	 * current object with.
	 * @return <code>true</code> if the current object is smaller (or lesser)
	 * than the specified parameter.
	 * @return <code>false</code> if not smaller (or lesser) than the parameter.
	 * @throws RAException if a problem arises. This may happen if, e.g.,
	 * <code>comp == null</code>.
	 */
	public boolean smaller(RAFullComparable comp) throws RAException;
	
	/**
	 * Checks if the current object is larger or equal than another 
	 * <code>RAFullComparable</code> object.
	 *
	 * @param comp the <code>RAFullComparable</code> object to compare the 
	 * current object with.
	 * @return <code>true</code> if the current object is larger (or greater)
	 * or equal than the specified parameter.
	 * @return <code>false</code> if not larger (or greater) and not equal to the
	 * parameter.
	 * @throws RAException if a problem arises. This may happen if, e.g.,
	 * <code>comp == null</code>.
	 */
	public boolean largerEquals(RAFullComparable comp) throws RAException;

	/**
	 * Checks if the current object is smaller or equal than another 
	 * <code>RAFullComparable</code> object.
	 *
	 * @param comp the <code>RAFullComparable</code> object to compare the 
	 * current object with.
	 * @return <code>true</code> if the current object is smaller than or equal
	 * to the specified parameter.
	 * @return <code>false</code> if not smaller and not equal to the parameter.
	 * @throws RAException if a problem arises. This may happen if, e.g.,
	 * <code>comp == null</code>.
	 */
	public boolean smallerEquals(RAFullComparable comp) throws RAException;

}
