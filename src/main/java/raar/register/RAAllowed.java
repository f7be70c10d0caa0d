package raar.register;

import java.io.Serializable;

import raar.exception.RAException;

/**
 * Checks whether the implementing class may be contained
 * in a certain situation.
 * 
 */
public interface RAAllowed extends Serializable
{
	/**
	 * Tells whether newValue may be stored where this value stands. All shown implementations
	 * accept null.
	 */
	public boolean canContain(RAAllowed newValue);
	
	public RAAllowed makeClone() throws RAException;
}
