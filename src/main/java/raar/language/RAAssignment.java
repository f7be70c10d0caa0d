package raar.language;

import raar.exception.RAException;
import raar.register.RADataType;
import raar.register.RAPointerTool;
import raar.register.RARegister;

/**
 * A statement that assigns a value (<code>RAAssignable</code>) to a defined
 * variable in a <code>RARegister</code>. <code>RARegister</code> registers must 
 * be set before invoking <code>execute</code>. 
 * 
 */
public class RAAssignment implements RAStatement {
	
	private String assignTo;
	private RAAssignable value;
	private RARegister register;

	/**
	 * Builds a new <code>RAAssignment</code> to assign a value (<code>
	 * RAAssignable</code>) to a <u>defined</u> variable in a <code>RARegister
	 * </code>. <code>RARegister</code> registers must be set before invoking 
	 * <code>execute</code>.
	 * @param assignTo name of the defined variable to assign the value to.
	 * @param value the object to assign the variable's value to.
	 * @param register the register holding the variables.
	 */
	public RAAssignment(String assignTo, RAAssignable value, 
		RARegister register) {
		this.assignTo = assignTo;
		this.value = value;
		this.register = register;
	}
	

	/**
	 * @return name of the defined variable to assign the value to.
	 */
	public String getAssignTo() {
		return assignTo;
	}
	
	/**
	 * @return the object to assign the variable's value to.
	 */
	public RAAssignable getValue() {
		return value;
	}
	
	/**
	 * @return the register, being used in this assignment.
	 */
	public RARegister getRegister() {
		return register;
	}
	
	/**
	 * Assigns <code>value</code> to <code>assignTo</code> in <code>register
	 * </code>, passing <code>false</code> as override flag.
	 * @throws RAException if an error occurs. It must be clear what the error is.
	 */
	public void execute() throws RAException {
		execute(false);
	}

	/**
	 * Assigns <code>value</code> to <code>assignTo</code> in <code>register
	 * </code>. Pointers in <code>value</code> are resolved first; a 
	 * <code>null</code> value is assigned as <code>null</code>.
	 * @param override flag passed on to the register.
	 * @throws RAException if an error occurs. It must be clear what the error is.
	 */
	public void execute(boolean override) throws RAException {
		// A null value skips pointer resolution and stores null in the variable.
		if (value == null) {
			register.set(assignTo, null, override);
			return;
		}
		// The resolved value must be an RADataType, otherwise the cast throws ClassCastException.
		// Resolving happens on every execute, so a pointer is read at run time and not when the
		// statement is built.
		RADataType val = (RADataType)
			RAPointerTool.removePointers(value);
		// override is passed on unchanged; its meaning depends on the register. register must not
		// be null here, and neither may it on the null-value path above.
		register.set(assignTo, val, override);
	}

}
