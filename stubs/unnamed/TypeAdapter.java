package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public abstract class TypeAdapter<T> {
	/** This adapter, for values that may be null. */
	public TypeAdapter<T> nullSafe() {
		return this;
	}
}
