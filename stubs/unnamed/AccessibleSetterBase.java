package unnamed;

import java.lang.reflect.AccessibleObject;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
abstract class AccessibleSetterBase {
	public abstract void makeAccessible(AccessibleObject ao);
}
