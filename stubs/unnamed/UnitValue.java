package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public final class UnitValue {
	public static final UnitValue INSTANCE = new UnitValue();

	private UnitValue() {
	}
}
