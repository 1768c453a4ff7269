package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public final class CoroutineName {
	public static final CoroutineContext.Key<CoroutineName> Key = new CoroutineContext.Key<CoroutineName>() {
	};

	private final String name;

	public CoroutineName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
