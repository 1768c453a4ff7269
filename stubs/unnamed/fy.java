package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
final class fy {
	static final fy a = new fy();

	private fy() {
	}
}
