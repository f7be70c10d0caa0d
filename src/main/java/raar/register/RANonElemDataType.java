/*
 * Marker interface over RADataType; RAReal implements it and RAList uses it as the element type of
 * a list.
 */
package raar.register;

public interface RANonElemDataType extends RADataType
{

}
