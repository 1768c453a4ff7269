package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public interface CoroutineContext {
	interface Key<E> {
	}

	<E> E get(Key<E> key);
}
