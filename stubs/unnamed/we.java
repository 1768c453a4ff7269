package unnamed;

import java.util.Objects;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
final class we {
	static void e(Object value, String name) {
		Objects.requireNonNull(value, name);
	}

	static boolean a(Object first, Object second) {
		return Objects.equals(first, second);
	}
}
