package raar.register;

/**
 * Should be implemented by classes which may be stored
 * in types as entries.
 * 
 */
public interface RAAllowedInType extends RAAllowed { }
