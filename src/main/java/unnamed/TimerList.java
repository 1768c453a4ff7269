/*
 * Wraps each timer of a study's record in a ClockRef and finds timers by their short number with a
 * binary search. The search only works if the entries are in ascending order of getNumber.
 */
package unnamed;

import com.melmevel.database.b6.greendao.TimerDB;

public class TimerList extends SortedList<ClockRef> {


	public TimerList(TimeStudy study) {
        for(TimerDB timerDB : study.getRecord().getTimers()) {
            add(new ClockRef(timerDB));
        }
        }

    public void refreshTimer(ClockRef ref) {        
        ref.refresh();
    }

    // binary search for the position of the given timer id, or where it would be inserted
    protected int findIndexBefore(short id_timer) {
        final int size = size();
        if(size==0) return 0;

        if(id_timer<=first().getNumber()) return 0;
        final short last = last().getNumber();
        if(id_timer>last) return size;
        if(id_timer == last) return size-1;

        // Loop invariant: the number at lo is below id_timer and the number at hi is above it, so
        // the range narrows to two adjacent slots and hi is the insertion point. For example, with
        // numbers 3, 7, 9 and id 8, mid=1 gives 7<8, so lo=1, the loop stops and 2 is returned.
        int lo = 0, hi = size - 1;
        while(hi-lo>1) {
            int mid = (lo+hi)/2;
            short id_mid = getByIndex(mid).getNumber();
            if(id_mid==id_timer) return mid;
            else if(id_mid<id_timer) lo = mid;
            else  hi = mid;
        }
        return hi;
    }

    @Override
    protected ClockRef getAt(int position) {
        return get(position);
    }

    public ClockRef getByKey(short id_timer) {
        int i = indexOfKey(id_timer);
        return i>=0 ? getByIndex(i) : null;
    }

    public ClockRef getByIndex(int index) {
        return get(index);
    }

    public int indexOfKey(short id_timer) {
        final int idx = findIndexBefore(id_timer);
        // findIndexBefore returns an insertion point when the id is absent, so equality is checked
        // again here; -1 signals absence, which getByKey turns into null.
        return idx<size() && getByIndex(idx).getNumber() == id_timer ? idx : -1;
    }

    public int indexOf(ClockRef object) {
        return super.indexOf(object);
    }
}
