package unnamed;

import kotlin.jvm.functions.Function1;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public class TypedFactory<B, E> {
	private final Object baseFactory;
	private final Function1<?, E> caster;

	public TypedFactory(Object baseFactory, Function1<?, E> caster) {
		this.baseFactory = baseFactory;
		this.caster = caster;
	}
}
