package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
class e extends Exception {
	e(String message) {
		super(message);
	}
}
