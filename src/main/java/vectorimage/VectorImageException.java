package vectorimage;

/**
 * Something is wrong with a {@link VectorImage}.
 * E.g. Memory-problems.
 */
public class VectorImageException extends Exception {
	/**
	 * Constructs a new exception for vector-image-matters.
	 *
	 * @param msg
	 *            The message that'll be displayed with this exception.
	 */
	public VectorImageException(String msg) {
		// Only the message is kept, with no cause.
		super(msg);
	}
}
