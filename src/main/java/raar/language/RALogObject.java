/*
 * Contract for conditions: bValue gives the truth value and may throw RAException.
 */
package raar.language;

import java.io.Serializable;

import raar.exception.RAException;

public interface RALogObject extends Serializable {

	public boolean bValue() throws RAException;
	
}
