/*
 * Numeric codes returned by getType to tell reals, strings, types and lists apart.
 */
package raar.register;

public interface RADataType extends RAAllowed
{
	public static final int RA_REAL = 0;
	public static final int RA_STRING = 1;
	public static final int RA_TYPE = 2;
	public static final int RA_LIST = 3;

	public int getType();
	public Object clone();
}
