/*
 * Reports whether a ListView can scroll vertically and scrolls it by a pixel distance, working
 * from the adapter count and the visible child views' positions; horizontal scrolling is always
 * reported as impossible.
 */
package unnamed;

import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

public class ListViewScrollHelper extends ScrollDelegate {
    private final ListView listView;

    public ListViewScrollHelper(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public boolean canScroll(int direction) {
        ListView listView = this.listView;
        int count = listView.getCount();
        if (count == 0) {
            return false;
        }
        int childCount = listView.getChildCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = firstVisiblePosition + childCount;
        if (direction > 0) {
            // Scrolling down is possible while positions remain past the last child, or while the
            // last child's bottom extends past the view's height. For example, count 10, first
            // position 5 and 5 children gives 10, so only the pixel check decides.
            return lastVisiblePosition < count || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight();
        } else if (direction < 0) {
            return firstVisiblePosition > 0 || childCount > 0 && listView.getChildAt(0).getTop() < 0;
        } else {
            return false;
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Only the vertical distance is used; x is ignored.
        ListViewCompat.scrollListBy(this.listView, y);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
