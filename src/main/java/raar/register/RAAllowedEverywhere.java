package raar.register;

/**
 * Should be implemented by classes which may be stored
 * in all places. How they are stored happens in the list
 * classes, which have their own interfaces for allowing
 * this or not. To make a type 100% safe following interfaces
 * should be implemented: RAAllowedEverywhere, RADataType
 * 
 */
public interface RAAllowedEverywhere extends RAAllowedInList, RAAllowedInType {}
