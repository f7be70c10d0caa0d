/*
 * Statement that empties a list when executed and does nothing if the list is null.
 */
package raar.language;

import raar.exception.RAException;

public class RAClearStatement implements RAStatement {
	
	private RAAbstractList list;
	
	public RAClearStatement(RAAbstractList list) {
		this.list = list;
	}
	
	public void execute() throws RAException {
		if (list != null)
			list.clear();
	}

}
