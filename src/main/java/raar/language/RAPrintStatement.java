/*
 * Builds a one-line text from an optional variable name and the current value of an assignable,
 * and hands itself to the current GUI's debug output when executed. The value is read each time
 * getDebugInfo runs, not when the statement is built.
 */
package raar.language;

import raar.debug.RADebuggable;
import raar.exception.RAException;
import raar.gui.RAGui;
import raar.register.RADataType;
import raar.register.RAList;
import raar.register.RAReal;
import raar.register.RAString;
import raar.register.RAType;

/**
 * A statement which prints the value of an assignable
 * (optionally prefixed with a variable name) to the debug output.
 * 
 */
public class RAPrintStatement implements RAStatement, RADebuggable
{
	private String varName;
	private RAAssignable toPrint;
	
	public RAPrintStatement(String varName, RAAssignable toPrint)
	{
		this.varName = varName;
		this.toPrint = toPrint;
	}
	
	public void execute() throws RAException
	{
		RAGui.getCurrentGui().debug(this);
	}

	public String getDebugInfo()
	{
		String s = "";
		
		if(varName != null)
			s = varName + "=";
			
		try
		{
			RADataType type = toPrint.value();
			
			// Reals print as the raw double, types and lists through their toString, and strings
			// through sValue; any other data type, or a failure reading the value, appends
			// "[unknown]" after the optional prefix, e.g. "x=[unknown]".
			if(type instanceof RAReal)
				s += ((RAReal)type).dValue();
			else if(type instanceof RAType)
				s += type;
			else if(type instanceof RAList)
				s += type;
			else if(type instanceof RAString)
				s += ((RAString)type).sValue();
			else
				throw new RAException("");
		}
		catch(RAException e)
		{
			s += "[unknown]";
		}
		
		return s;
	}
}
