package raar.register;

/**
 * Should be implemented by classes which may be stored
 * in lists as entries.
 * 
 */
public interface RAAllowedInList extends RAAllowed {}
