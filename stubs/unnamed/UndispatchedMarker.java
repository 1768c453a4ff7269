package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public final class UndispatchedMarker implements CoroutineContext.Key<UndispatchedMarker> {
	public static final UndispatchedMarker INSTANCE = new UndispatchedMarker();

	private UndispatchedMarker() {
	}
}
