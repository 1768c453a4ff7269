package unnamed;

import kotlinx.coroutines.DebugKt;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public final class DebugFlags {
	public static boolean isDebug() {
		return DebugKt.getDEBUG();
	}
}
