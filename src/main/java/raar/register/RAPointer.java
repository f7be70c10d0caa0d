package raar.register;

import raar.exception.RAException;

/**
 * Interface for all classes which work as a pointer,
 * which keeps a value up-to-date.
 * 
 */
public interface RAPointer
{
	/**
	 * Return the latest value which this pointer points to.
	 */
	public RADataType value() throws RAException;
}
