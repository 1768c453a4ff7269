package unnamed;

import java.util.Objects;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public final class Checks {
	public static <T> T checkNotNull(T value) {
		return Objects.requireNonNull(value);
	}

	public static void checkNotNull(Object value, String name) {
		Objects.requireNonNull(value, name);
	}

	public static void checkParameterNotNull(Object value, String name) {
		Objects.requireNonNull(value, "Parameter specified as non-null is null: " + name);
	}

	public static void checkValueNotNull(Object value, String name) {
		Objects.requireNonNull(value, name + " must not be null");
	}

	public static boolean areEqual(Object first, Object second) {
		return Objects.equals(first, second);
	}
}
