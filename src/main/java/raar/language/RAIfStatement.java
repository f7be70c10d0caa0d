/*
 * Runs actions when the condition is true and elseActions otherwise. A null condition runs the
 * else branch, and a null branch does nothing.
 */
package raar.language;

import raar.exception.RAException;

public class RAIfStatement implements RAStatement {
	
	private RALogObject condition;
	private RAStatementSet actions;
	private RAStatementSet elseActions;
	
	public RAIfStatement(RALogObject condition, RAStatementSet actions,
		RAStatementSet elseActions) {
		this.condition = condition;
		this.actions = actions;
		this.elseActions = elseActions;
	}
	
	public void execute() throws RAException {
		if (condition == null) {
			if (elseActions != null)
				elseActions.execute();
			return;
		}
		if (condition.bValue()) {
			if (actions != null)
				actions.execute();
		} else {
			if (elseActions != null)
				elseActions.execute();
		}
	}

}
