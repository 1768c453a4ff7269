package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public class ConstructorConstructor {
	public interface Constructor<T> {
		T construct();
	}

	/** Makes instances of the type through its no-argument constructor. */
	public <T> Constructor<T> get(TypeReference<T> type) {
		return () -> {
			try {
				@SuppressWarnings("unchecked")
				T instance = (T) type.getRawType().getDeclaredConstructor().newInstance();
				return instance;
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(e);
			}
		};
	}
}
