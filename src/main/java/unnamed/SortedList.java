package unnamed;

import java.util.ArrayList;

/**
 * A list that keeps its items in the order they are added; its owners add them in order. Its
 * iterator runs both ways.
 */
public class SortedList<T> extends ArrayList<T> {

	public T first() {
		return get(0);
	}

	public T last() {
		return get(size() - 1);
	}

	/** The item at a position; subclasses may look it up their own way. */
	protected T getAt(int position) {
		return get(position);
	}

	@Override
	public ReversibleIterator<T> iterator() {
		return new ReversibleIterator<>(this);
	}
}
