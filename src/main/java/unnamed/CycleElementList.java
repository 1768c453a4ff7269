package unnamed;

import com.melmevel.database.b6.greendao.MeasuredValueDB;

import java.util.ArrayList;

/** The values of one clock, in time order, as the clock's record lists them. */
public class CycleElementList extends ArrayList<MeasuredValue> {

	public CycleElementList(ClockRef clock) {
		for (MeasuredValueDB value : clock.getTimer().getMeasuredValues()) {
			add(new MeasuredValue(value));
		}
	}

	/** The position at which the value would stand in time order. */
	public int insertionIndex(MeasuredValue value) {
		int index = 0;
		while (index < size() && get(index).compareTo(value) < 0) {
			index++;
		}
		return index;
	}
}
