package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public abstract class CompletionHandlerBase {
	public abstract Object invoke(Object cause);

	public abstract void invokeOnce(Throwable cause);
}
