package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public interface Callback<P, R> {
	R cast(P value);

	default R invoke(P value) {
		return cast(value);
	}
}
