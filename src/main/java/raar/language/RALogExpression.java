/*
 * Combines conditions with AND, OR or NOT; NOT uses only left. A null left gives false for every
 * operation, as does a null right for AND or OR.
 */
package raar.language;

import raar.exception.RAException;

public class RALogExpression implements RALogObject {
	
	public static final int AND = 0;
	public static final int OR = 1;
	public static final int NOT = 2;
	
	private RALogObject left;
	private RALogObject right;
	private int operation;
	
	public RALogExpression(RALogObject left, RALogObject right,
		int operation) {
		this.left = left;
		this.right = right;
		this.operation = operation;
	}
	
	public boolean evaluate() throws RAException {
		if (left == null)
			return false;
		boolean ret = false;
		// An unknown operation code gives false.
		switch (operation) {
			case AND: 
				if (right == null)
					return false;
				// Java short-circuits here, so right is not evaluated when left alone settles AND
				// or OR.
				ret = left.bValue() && right.bValue();
				break;
			case OR: 
				if (right == null)
					return false;
				ret = left.bValue() || right.bValue();
				break;
			case NOT: 
				ret = !left.bValue();
				break;
		}
		return ret;
	}
	
	public boolean bValue() throws RAException {
		return evaluate();
	}

}
