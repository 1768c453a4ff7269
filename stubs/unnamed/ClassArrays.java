package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public final class ClassArrays {
	public static <T> T singleOrNull(T[] array) {
		return array.length == 1 ? array[0] : null;
	}
}
