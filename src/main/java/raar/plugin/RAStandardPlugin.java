package raar.plugin;

/**
 * This interface should be implemented by default
 * plugins which are painted in the scene already.
 * This should be done by adding a panel which implements
 * this interface to the guitab.
 * 
 */
public interface RAStandardPlugin extends RAPlugin
{

}
