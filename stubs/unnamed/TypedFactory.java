package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public class TypedFactory<B, E> {
	private final Object baseFactory;
	private final Callback<?, E> caster;

	public TypedFactory(Object baseFactory, Callback<?, E> caster) {
		this.baseFactory = baseFactory;
		this.caster = caster;
	}
}
