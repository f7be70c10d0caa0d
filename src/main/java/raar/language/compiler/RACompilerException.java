package raar.language.compiler;

import raar.exception.RAException;

/**
 * A class which contains the exception when something is wrong
 * while compiling certain code.
 * 
 */
public class RACompilerException extends RAException {
	private String codeFragment;
	private int line;
	
	public RACompilerException(String message, String codeFragment, int line)
	{
		super(message);
		this.codeFragment = codeFragment;
		this.line = line;
	}
	
	public String getCodeFragment()
	{
		return codeFragment;
	}
	
	public int getLineOfError()
	{
		return line;
	}
	
	/**
	 * The message is built from the line, the message and the trimmed fragment. For example, line
	 * 3 gives "Error in line 3:", a blank line, the message, then "[fragment]".
	 */
	public String getMessage()
	{
		return "Error in line "+line+":\n\n" +
		super.getMessage() + "\n\n" + "Erroneous code:\n" + "[" +
		codeFragment.trim() + "]";
	}
}
