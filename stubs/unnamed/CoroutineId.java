package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public final class CoroutineId {
	public static final CoroutineContext.Key<CoroutineId> Key = new CoroutineContext.Key<CoroutineId>() {
	};

	private final long id;

	public CoroutineId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
