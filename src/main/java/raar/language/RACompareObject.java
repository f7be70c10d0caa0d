/*
 * A condition that compares two values by one of five relation codes. The constructor stores the
 * operands and, for an ordering relation, requires both to be RAFullComparable, so a bad pairing
 * fails when it is built. If either operand is null, that check is skipped.
 */
package raar.language;

import raar.exception.RAException;
import raar.register.RAPointer;

public class RACompareObject implements RALogObject {

	public static final int EQUALS = 0;
	public static final int LARGER = 1;
	public static final int SMALLER = 2;
	public static final int LARGER_EQUALS = 3;
	public static final int SMALLER_EQUALS = 4;
	
	private RAEqualityComparable left;
	private RAEqualityComparable right;
	private int compareType;
	
	public RACompareObject(RAEqualityComparable left, 
		RAEqualityComparable right, int compareType) throws RAException {
		this.left = left;
		this.right = right;
		this.compareType = compareType;
		if (left == null || right == null)
			return; //check only in execution
		// The casts only test the type; the ClassCastException is turned into an RAException.
		if (compareType != EQUALS) {
			try {
				RAFullComparable l = (RAFullComparable)left;
				RAFullComparable r = (RAFullComparable)right;
			} catch (ClassCastException cce) {
				throw new RAException("Cannot compare!");
			}
		}
	}
	
	/**
	 * Null operands decide the result before any relation is applied: two nulls give true even for
	 * LARGER, and one null gives false.
	 */
	public boolean compare() throws RAException {
		if (left == null && right == null)
			return true;
		if (left == null || right == null)
			return false;
		boolean ret = false;
		// A code outside 0 to 4 matches no case and gives false.
		switch (compareType) {
			case EQUALS:
				// A pointer on the right is compared by the value it points to.
				ret = left.equals(right instanceof RAPointer
					? (RAEqualityComparable) ((RAPointer) right).value() : right);
				break;
			case LARGER:
				ret = ((RAFullComparable) left).larger(
					(RAFullComparable) right);
				break;
			case SMALLER:
				ret = ((RAFullComparable) left).smaller(
					(RAFullComparable) right);
				break;
			case LARGER_EQUALS:
				ret = ((RAFullComparable) left).largerEquals(
					(RAFullComparable) right);
				break;
			case SMALLER_EQUALS:
				ret = ((RAFullComparable) left).smallerEquals(
					(RAFullComparable) right);
				break;
		}
		return ret;
	}

	public boolean bValue() throws RAException {
		return compare();
	}

}
