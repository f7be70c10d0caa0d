/*
 * Marker interface adding nothing to RANonElemDataType; RAReal implements it.
 */
package raar.register;

public interface RAElemDataType extends RANonElemDataType
{

}
