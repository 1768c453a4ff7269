package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
final class ai {
	private final bi builder;

	ai(bi builder) {
		this.builder = builder;
	}
}
