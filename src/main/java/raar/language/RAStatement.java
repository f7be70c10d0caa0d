package raar.language;

import java.io.Serializable;

import raar.exception.RAException;

/**
 * An interface for all statements which may be used
 * in the RAAR language. All statements should implement
 * this interface (directly or indirectly).
 * 
 */
public interface RAStatement extends Serializable
{
	/**
	 * Execute the statement.
	 */
	public void execute() throws RAException;
}
