package raar.language;

import java.io.Serializable;

import raar.exception.RAException;
import raar.register.RAAllowedInList;
import raar.register.RANonElemDataType;

/**
 * <code>RAAbstractList</code> abstracts the list structures of the language.
 * <br><br>
 * The abstracted lists are only meant as containers of 
 * <code>RAAllowedInList</code> objects (see <code>RAAllowedInList</code> 
 * interface). However, there is no constraint on the type inside the containers.
 */
public interface RAAbstractList extends Serializable {

	/**
	 * @return <code>RANonElemDataType</code> value denoting the type of this 
	 * list.
	 * @throws RAException if a problem arises.
	 */
	public RANonElemDataType typeOfList() throws RAException;
	
	/**
	 * Adds an element to the list.
	 * @param toAdd the element to be added to the list
	 * @throws RAException if a problem arises.
	 */
	public void add(RAAllowedInList toAdd) throws RAException;

	/**
	 * Overrides the list with an empty list whose constant type remains the same
	 * and sets an element as the only element in the new list.
	 * @param toSet the element to set. 
	 * @throws RAException if a problem arises.
	 */
	public void set(RAAllowedInList toSet) throws RAException;


	/**
	 * Clears the list.
	 * @throws RAException if a problem arises.
	 */
	public void clear() throws RAException;
	
	/**
	 * @return next rolled element.
	 * @throws RAException if there are no more elements or a problem arises.
	 */
	public RAAllowedInList nextElement() throws RAException;
	
	/**
	 * @return <code>true</code> if there are more elements to iterate.
	 * @return <code>false</code> otherwise.
	 * @throws RAException if a problem arises.
	 */
	public boolean hasMoreElements() throws RAException;

	/**
	 * Resets iteration.
	 * @throws RAException if a problem arises.
	 */
	public void resetIteration() throws RAException;
	
}
