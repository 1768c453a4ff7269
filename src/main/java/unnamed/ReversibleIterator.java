package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Runs over a list forwards and backwards, from any position. */
public class ReversibleIterator<T> implements Iterator<T> {
	private final List<T> list;
	private int cursor;

	public ReversibleIterator(List<T> list) {
		this.list = list;
	}

	/** The next call of next() returns the item at this position. */
	public void seek(int position) {
		cursor = position;
	}

	/** The next call of previous() returns the last item. */
	public void moveToEnd() {
		cursor = list.size();
	}

	@Override
	public boolean hasNext() {
		return cursor < list.size();
	}

	@Override
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return list.get(cursor++);
	}

	public boolean hasPrevious() {
		return cursor > 0;
	}

	public T previous() {
		if (!hasPrevious()) {
			throw new NoSuchElementException();
		}
		return list.get(--cursor);
	}
}
