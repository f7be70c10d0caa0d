package raar.language;

import raar.exception.RAException;
import raar.register.RADataType;
import raar.register.RAPointerTool;
import raar.register.RARegister;

/**
 * This class represents a loop fulfilling the body's statements for each member
 * of the list.
 * <br><br>
 * The list is rolled and for each element the assigned variable is fulfilled
 * with the current element. The body is executed and the next element is taken.
 * 
 */
public class RAForLoop implements RAStatement {
	
	/**
	 * Name of the variable, used to assign each element of the list to
	 * and to store in the register.
	 */
	private String elemName;
	
	/**
	 * The abstract list to roll.
	 */
	private RAAbstractList list;
	
	/**
	 * The body's statements to execute for each element of the list.
	 */
	private RAStatement body;

	/**
	 * The register receives the loop variable on every iteration.
	 */
	private RARegister register;

	/**
	 * Creates a new <code>RAForLoop</code> to roll the <code>RAAbstractList</code>
	 * <code>list</code> fulfilling the <code>RAStatement</code> <code>body</code> 
	 * for each element in the list. The <code>RARegister</code> <code>register
	 * </code> is used to store the current element, which is named 
	 * <code>elemName</code>.
	 * @param elemName name of the variable holding the value of the element
	 * of the current iteration.
	 * @param list the <code>RAAbstractList</code> to roll.
	 * @param body the statements to execute for each element of the list.
	 * @param register the <code>RARegister</code> to use.
	 */
	public RAForLoop(String elemName, RAAbstractList list, RAStatement body, 
		RARegister register) {
		this.elemName = elemName;
		this.list = list;
		this.body = body;
		this.register = register;
	}
	
	/**
	 * Executes the loop, filling the assigned variable with each element during
	 * execution. The <code>RAAbstractList</code> <code>list</code> can be 
	 * <code>null</code>, in that case nothing is executed. The iteration of the
	 * list is reset before and after the loop.
	 * @throws RAException if an error occurs. It must be clear what the error is.
	 */
	public void execute() throws RAException {		
		if (list == null)
			return;
		// The reset here makes a list left mid-iteration start from its first element. The reset
		// after the loop leaves it ready for the next user. If the body throws, that second reset
		// is skipped.
		list.resetIteration();
		// An empty list runs the body zero times.
		while (list.hasMoreElements()) {
			// Each element is resolved and must be an RADataType.
			RADataType data =
				(RADataType) RAPointerTool.removePointers(list.nextElement());
			// This code never clears the variable, so after the loop it still holds the last
			// element.
			register.set(elemName, data);
			body.execute();
		}
		list.resetIteration();
	}

}
