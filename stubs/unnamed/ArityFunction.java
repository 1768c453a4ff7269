package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public abstract class ArityFunction {
	private final int arity;

	protected ArityFunction(int arity) {
		this.arity = arity;
	}

	public int getArity() {
		return arity;
	}
}
