package raar.register;

import java.util.Vector;

import raar.exception.RAException;
import raar.language.RAAssignable;

/**
 * Removes pointers out of a generated RAAllowed object.
 * 
 */
public class RAPointerTool
{
	/**
	 * Returns a clone of the given value in which every pointer
	 * is replaced by the value it points to. Types and lists
	 * are processed recursively, so that their entries contain
	 * no pointers either.
	 */
	public static RAAllowed removePointers(RAAllowed values) throws RAException
	{
		return removePointers(values, 0);
	}

	/**
	 * The input is cloned first, so it is never changed. Because a pointer's clone is already the
	 * value it points to, value() gives a list or type whose entries are then replaced, one
	 * nesting level deeper each time. A pointer whose target is missing gives null.
	 */
	private static RAAllowed removePointers(RAAllowed values, int level) throws RAException
	{
		RAAllowed clone = values.makeClone();
		RAAllowed returnValue = null;

		if( clone instanceof RAPointer ||
			clone instanceof RAType ||
			clone instanceof RAList)
		{
			returnValue = ((RAAssignable)clone).value();

			if(returnValue instanceof RAList)
			{
				Vector vector = ((RAList)returnValue).values();
				for(int i=0; i<vector.size(); i++)
					vector.set(
						i, (RAAllowedInList)removePointers((RAAllowed)vector.get(i), level+1));
			}
			else if(returnValue instanceof RAType)
			{

				// The entries are replaced in the array returned by values().
				RAAllowedInType[] types =
					((RAType)returnValue).values();
				for(int i=0; i<types.length; i++)
					types[i] = (RAAllowedInType)removePointers(types[i], level+1);
			}
		}
		else
			returnValue = clone;

		return returnValue;
	}
}
