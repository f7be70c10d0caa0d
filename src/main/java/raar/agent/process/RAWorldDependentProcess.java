package raar.agent.process;

import raar.world.RAWorldObject;

/**
* Interface that defines the behaviour of a process that is dependent on a world, e.g., an object sensor.
*/
public interface RAWorldDependentProcess {

// ATTRIBUTES ///////////////////////////////////////////

  /**
	* The default String returned by getProcessableName(), signalling that
	* no appropriate world object has been defined.
	*/
  static final String NO_OBJECT_DEFINED = "<none>";

// METHODS //////////////////////////////////////////////

  /**
	* Answers the question whether the provided world object is a suitable candidate for this process.
	* It can be used to select the objects shown in a chooser.
	* @param obj the world object to check
	* @return true if the provided world object is a valid choice
	*/
  boolean isSuitable(RAWorldObject obj);

  /**
	* Decides whether the provided world object is in fact <b>processable</b> by this particular process.
	* That is, when this method returns true, the current process is able to give information
	* about the state of the provided world object.
	* @param obj the world object to check
	* @return true if this process is able to give information about the state of the provided world object.
	*/
  boolean isProcessable(RAWorldObject obj);

  /**
	* Answers the question whether this process uses classes to select world objects
	* (as opposed to individual world objects).
	* @return true if this process is not restricted to a particular world objects, but to all
	*				 	 objects of a class
	*/
  boolean usesClasses();

  /**
	* Gets the name of the world object this object senses/acts upon.
	* If no object is defined, NO_OBJECT_DEFINED will be returned.
	*/
  String getProcessableName();

  /**
	* Sets the name of the world object this process senses/acts upon
	*/
  void setProcessableName(String name);

}
