package raar.exception;

/**
 * Exception used for errors reported by this application.
 */
public class RAException extends Exception
{
    /**
     * Creates an RAException with the given message.
     *
     * @param s The message to be sent to whatever is supposed to handle
     * 			this exception.
     */
    public RAException(String s)
    {
        super (s);
    }
}
