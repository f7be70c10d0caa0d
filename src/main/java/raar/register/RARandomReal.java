package raar.register;

import java.io.Serializable;

import raar.exception.RAException;
import raar.language.RAEqualityComparable;
import raar.language.RAFullComparable;

/**
 * A random real number register. Whenever this
 * register's value is fetched, it returns a random
 * value. It is never equal to anything.
 * 
 * The toString() method returns the last number
 * which has been returned by the dValue() method.
 * 
 */
public class RARandomReal extends RAReal implements Serializable {

	private double lastRandom = 0;
	
	/**
	 * The draw here fills lastRandom, so toString shows a number from the start. Any exception is
	 * ignored.
	 */
	public RARandomReal()
	{
		try
		{
			this.dValue();
		}
		catch(Exception e)
		{
			
		}
	}
	
	public RADataType value() throws RAException
	{
		return this;
	}
	
	/**
	 * Every call draws a new number in [0, 1) and records it for toString.
	 */
	public double dValue() throws RAException
	{
		lastRandom = Math.random();
		return lastRandom;
	}
	
	public String toString()
	{
		return "random_real(last_value = " + lastRandom + ")";	
	}
	
	/**
	 * The copy is random too.
	 */
	public RAAllowed makeClone() throws RAException
	{
		return new RARandomReal();
	}
	
	/**
	 * All comparisons return false, even against itself, so a random value never passes a test.
	 */
	public boolean equals(RAEqualityComparable comparable) throws RAException
	{
		return false;
	}

	public boolean larger(RAFullComparable comparable) throws RAException
	{
		return false;
	}

	public boolean smaller(RAFullComparable comparable) throws RAException
	{
		return false;
	}

	public boolean largerEquals(RAFullComparable comparable) throws RAException
	{
		return false;
	}

	public boolean smallerEquals(RAFullComparable comparable) throws RAException
	{
		return false;
	}
}
