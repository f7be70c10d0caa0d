package raar.language;

import raar.exception.RAException;
import raar.register.RAAllowed;
import raar.register.RADataType;

/**
 * Interface for values valid in the language that can be assigned to other
 * values or to variables.
 * <code>RAAssignable</code> extends <code>RAEqualityComparable</code> in order
 * to allow evaluations of two expressions being assigned.
 * <code>RAAssignable</code> is, as opposed to <code>RADataType</code>, also 
 * implemented by objects evaluated at runtime, such as
 * <code>RAMathExpression</code>.
 */
public interface RAAssignable extends RAEqualityComparable, RAAllowed {
	
	/**
	 * Evaluates the expression and returns the result. If the expression cannot
	 * be evaluated, is wrong, etc., an exception should be raised. 
	 * @return the result of the evaluation.
	 * @throws RAException if an error occurs. It must be clear what the error is.
	 */
	public RADataType value() throws RAException;

}
