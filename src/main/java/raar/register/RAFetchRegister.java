package raar.register;

import java.io.Serializable;
import java.util.Vector;

import raar.exception.RAException;

/**
 * A register which does not support ADD or SET operations;
 * its values are copied from another register.
 * This register can be used as input link of processes/simulation-structure.
 * This register can also be used as declaration and initialization
 * register of agents.
 * 
 */
public class RAFetchRegister extends RARegister implements Serializable
{
	private boolean lock = false;
	
	public RAFetchRegister()
	{
		
	}
	
	/**
	 * @param incomingVars The variables which should
	 * be fetched.
	 */
	public RAFetchRegister(Vector incomingVars)
	{
		setNameVector(incomingVars);
	}
	
	/**
	 * @param incomingVars The variables which should be fetched.
	 */
	public void setNameVector(Vector incomingVars)
	{
		// be sure that it is only done once:
		if(lock) causeError();
		nameVector = incomingVars;
		lock = true;
	}
	
	/**
	 * The values can only come in through copyFromRegister, so add and set always throw.
	 */
	public void add(String var, RADataType value) throws RAException
	{
		throw new RAException("RAFetchRegister does not support ADD operation");
	}
	
	public void set(String var, RADataType value) throws RAException
	{
		throw new RAException("RAFetchRegister does not support SET operation");
	}
	
	/**
	 * This method copies all values which are in this register from
	 * the register which is given as parameter. If a certain object
	 * could not be found in the register, an exception is thrown.
	 * This method should be used to read from the SetRegister.	 
	 */
	public void copyFromRegister(RARegister setRegister) throws RAException
	{
		// This rebuilds the values in name order, so entry i holds the value of name i. If a get
		// throws, the copy stops with only the earlier entries filled.
		objectVector = new Vector();
		for(int i=0; i<nameVector.size(); i++)
		{
			RADataType value = setRegister.get((String)nameVector.get(i));
			objectVector.add(value);
		}		
	}
	
	/**
	 * Method to clear the register.
	 * @param setRegister the SetRegister which should
	 * have those elements, which should be set. If this value
	 * is set to null, the SetRegister will not
	 * be made empty.
	 */
	public void clearRegister(RARegister setRegister) throws RAException
	{
		// One null is kept per name, so the size still matches the names. The given register is
		// also cleared, one name at a time.
		objectVector = new Vector();
		for(int i=0; i<nameVector.size(); i++)
			objectVector.add(null);
			
		if(setRegister == null)
			return;
			
		for(int i=0; i<nameVector.size(); i++)
			setRegister.set((String)nameVector.get(i), null);
	}
	
	public String toString()
	{
		// Before the first copy or clear there are no values, so only the names are listed.
		if(objectVector == null)
		{
			String s = "Registercontent: \n";
			
			for(int i=0; i<nameVector.size(); i++)
				s += "[" + nameVector.get(i) + "]\n";
			
			return s + "\n";
		}
		
		return super.toString();
	}
	
	/**
	 * This throws ArithmeticException by dividing by zero.
	 */
	private void causeError()
	{
		int j = 1 / 0;
	}
}
