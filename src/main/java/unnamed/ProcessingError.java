package unnamed;

/**
 * <p>
 * Unchecked error with an optional message or cause.
 * </p>
 *
 */
public class ProcessingError extends Error {

	/**
	 * <p>
	 * Creates a ProcessingError without message or additional information.
	 * </p>
	 */
	public ProcessingError() { }

	/**
	 * <p>
	 * Creates a ProcessingError with a message.
	 * </p>
	 *
	 * @param message
	 *        Error message
	 */
	public ProcessingError(String message) {
		// Because this is an Error, catch (Exception) blocks do not intercept it and no throws
		// clause is needed.
		super(message);
	}

	/**
	 * <p>
	 * Creates a ProcessingError with a cause.
	 * </p>
	 *
	 * @param cause
	 *        causing exception
	 */
	public ProcessingError(final Throwable cause) {
		// The cause's toString becomes the message.
		super(cause);
	}

}
