/*
 * Adds NOT_EQUALS on top of the five parent relations. It keeps its own operands and original code
 * because the parent's fields are private. The parent is built with EQUALS in place of NOT_EQUALS.
 */
package raar.language;

import raar.exception.RAException;

public class RACompareObject2 extends RACompareObject {

	public final static int NOT_EQUALS = -1;
	
	private RAEqualityComparable left;
	private RAEqualityComparable right;
	private int compareType;
	
	public RACompareObject2(RAEqualityComparable left, 
		RAEqualityComparable right, int compareType) throws RAException {
		// NOT_EQUALS is checked by the parent as EQUALS, so it needs only equality comparison.
		super(left, right, compareType == NOT_EQUALS ? EQUALS : compareType);
		this.left = left;
		this.right = right;
		this.compareType = compareType;
	}
	
	@Override
	public boolean compare() throws RAException {
		// Nulls are checked before negation, so two null operands give true even for NOT_EQUALS.
		if (left == null && right == null)
			return true;
		if (left == null || right == null)
			return false;
		boolean ret = false;
		switch (compareType) {
			case NOT_EQUALS:
				// The parent stores EQUALS for this case, so negating its result gives inequality.
				ret = !super.compare();
				break;
			default :
				ret = super.compare();
				break;				
		}
		return ret;
	}
	
}
