/*
 * Runs a fixed sequence of statements as one statement, in vector order.
 */
package raar.language;

import java.io.Serializable;
import java.util.Vector;

import raar.exception.RAException;

public class RAStatementSet implements RAStatement, Serializable
{
	private Vector statements;
	
	public RAStatementSet(Vector statements)
	{
		this.statements = statements;
	}
	
	public void execute() throws RAException
	{
		// Every element must be an RAStatement; the first exception ends the loop, so the
		// statements after it do not run.
		for(int i=0; i<statements.size(); i++)
		{
			((RAStatement)statements.get(i)).execute();
		}
	}
}
