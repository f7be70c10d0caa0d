/*
 * An arithmetic node that combines two numeric operands by one of five operation codes. Each
 * operand's value is read as an RAReal. Comparison methods evaluate the node first and then
 * delegate to RAReal. makeClone returns the evaluated RAReal rather than a copy of the expression.
 */
package raar.language;

import raar.exception.RAException;
import raar.register.RAAllowed;
import raar.register.RADataType;
import raar.register.RAReal;
import raar.register.RARealPointer;

public class RAMathExpression implements RAMathObject, RAAssignable {

	public final static int ADD = 0;
	public final static int SUBTRACT = 1;
	public final static int MULTIPLY = 2;
	public final static int DIVIDE = 3;
	public final static int POWER = 4;
	
	private RAMathObject x;
	private RAMathObject y;
	private int operation;
	
	public RAMathExpression(RAMathObject x, RAMathObject y, int operation) {
		this.x = x;
		this.y = y;
		this.operation = operation;
	}
	
	public RAReal evaluate() throws RAException {
		double xVal, yVal, val = 0.0;
		// y is checked first: a null y gives null even when x is set.
		if (y == null)
			return null;
		yVal = ((RAReal) y.value()).dValue();
		// SUBTRACT with a null x is unary minus, so a y of 3 gives -3.
		if (operation == SUBTRACT && x == null) {
			// unary minus
			val = -1.0 * yVal;
		} else {
			if (x == null)
				return null;
			xVal = ((RAReal) x.value()).dValue();
			// An unknown operation code leaves val at 0.0, giving an RAReal of zero.
			switch (operation) {
				case ADD: val = xVal + yVal; break;
				case SUBTRACT: val = xVal - yVal; break;
				case MULTIPLY: val = xVal * yVal; break;
				// This is double division, so a y of 0 gives Infinity, or NaN for 0/0, rather than
				// an exception.
				case DIVIDE: val = xVal / yVal; break;
				case POWER: 
					// For example, 2 and 3 give 8; a negative base with a fractional exponent
					// gives NaN.
					val = Math.pow(xVal, yVal);
					break;
			}
		}
		return new RAReal(val);
	}
	
	public RADataType value() throws RAException {
		return evaluate();
	}
	
	public boolean canContain(RAAllowed allowed) {
		return allowed instanceof RAReal || allowed instanceof RARealPointer;
	}

	public RAAllowed makeClone() throws RAException {
		return evaluate();
	}
	
	public boolean equals(RAEqualityComparable comp) throws RAException {
		RADataType val = value();
		// A null result equals only a null argument; the ordering methods below return false for a
		// null result.
		if (val == null && comp == null)
			return true;
		if (val == null)
			return false;
		return ((RAReal) val).equals(comp);
	}
	public boolean larger(RAFullComparable comp) throws RAException {
		RADataType val = value();
		if (val == null && comp == null)
			return false;
		if (val == null)
			return false;
		return ((RAReal) val).larger(comp);
	}
	public boolean smaller(RAFullComparable comp) throws RAException {
		RADataType val = value();
		if (val == null && comp == null)
			return false;
		if (val == null)
			return false;
		return ((RAReal) val).smaller(comp);
	}
	/**
	 * Each call evaluates the expression again, so the operands are read up to twice.
	 */
	public boolean largerEquals(RAFullComparable comp) throws RAException {
		return larger(comp) || equals(comp);
	}
	public boolean smallerEquals(RAFullComparable comp) throws RAException {
		return smaller(comp) || equals(comp);
	}
	
	@Override
	public String toString() {
		String opStr = "";
		switch (operation) {
			case ADD: opStr = "+"; break;
			case SUBTRACT: opStr = "-"; break;
			case MULTIPLY: opStr = "*"; break;
			case DIVIDE: opStr = "/"; break;
			case POWER: opStr = "^"; break;
		}
		// A null operand prints as "null", as x does for unary minus.
		return "[" + x + " " + opStr + " " + y + "]";
	}
	
}
