package raar.language;

import raar.exception.RAException;
import raar.register.RAAllowedInList;
import raar.register.RAPointerTool;

/**
 * A statement that adds an element to a <code>RAAbstractList</code> if it is not
 * <code>null</code>.
 */
public class RAAddStatement implements RAStatement {

	private RAAbstractList list;
	private RAAllowedInList toAdd;

	/**
	 * Builds a new <code>RAAddStatement</code> that adds an element to a <code>
	 * RAAbstractList</code> if it is not <code>null</code>.
	 * @param list the <code>RAAbstractList</code> to add to.
	 * @param toAdd the element to add to <code>list</code>.
	 */
	public RAAddStatement(RAAbstractList list, RAAllowedInList toAdd) {
		this.list = list;
		this.toAdd = toAdd;
	}
	
	/**
	 * Adds the element <code>toAdd</code> to list <code>list</code>; if 
	 * <code>list</code> is <code>null</code>, nothing is performed.
	 * <code>toAdd</code> must not be <code>null</code>.
	 * @throws RAException if a problem arises.
	 */
	public void execute() throws RAException {
		// toAdd is resolved even when list is null, so a failure while resolving is raised in that
		// case too. The result must be an RAAllowedInList or the cast throws.
		RAAllowedInList el =
			(RAAllowedInList) RAPointerTool.removePointers(toAdd);
		// A null list makes the statement a no-op apart from the resolution above.
		if (list != null)
			list.add(el);
	}

}
