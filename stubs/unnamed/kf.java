package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
abstract class kf {
	public abstract Object e(Object value);

	public abstract void s(Throwable throwable);
}
