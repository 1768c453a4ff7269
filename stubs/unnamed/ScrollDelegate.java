package unnamed;

import android.view.View;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public abstract class ScrollDelegate {
	protected final View target;

	public ScrollDelegate(View target) {
		this.target = target;
	}

	public abstract boolean canScroll(int direction);

	public abstract void scrollBy(int x, int y);

	public abstract boolean canScrollHorizontally(int direction);
}
