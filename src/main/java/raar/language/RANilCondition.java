/*
 * Condition that is true while the pointer points to a value and false when that value is null.
 */
package raar.language;

import raar.exception.RAException;
import raar.register.RAPointer;

public class RANilCondition implements RALogObject {

	private RAPointer pointer;
	
	public RANilCondition(RAPointer pointer) {
		this.pointer = pointer;
	}
	
	/**
	 * The pointer must not be null.
	 */
	public boolean bValue() throws RAException {
		return pointer.value() != null;
	}

}
