package unnamed;

/** A value that can be handed on and changed, such as the position of a dragged row. */
public class Holder<T> {
	private T value;

	public Holder(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}
}
