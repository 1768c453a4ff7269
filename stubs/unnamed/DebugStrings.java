package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public final class DebugStrings {
	public static String getClassSimpleName(Object value) {
		return value.getClass().getSimpleName();
	}

	public static String getHexAddress(Object value) {
		return Integer.toHexString(System.identityHashCode(value));
	}
}
