package unnamed;

import com.melmevel.database.b6.greendao.MeasureDB;
import com.melmevel.database.b6.greendao.MeasuredValueDB;
import com.melmevel.database.b6.service.MeasureDBService;
import com.melmevel.database.b6.service.MeasuredValueDBService;

import java.util.ArrayList;
import java.util.List;

/**
 * One measuring event: its number N and its time in clock ticks (the F-time), with the values
 * that the clocks recorded at it.
 */
public class Measurement implements Comparable<Measurement> {
	private final MeasureDB entity;

	public Measurement(MeasureDB entity) {
		this.entity = entity;
	}

	public Measurement(long id) {
		this(MeasureDBService.getInstance().get(id));
	}

	public MeasureDB getEntity() {
		return entity;
	}

	public int getNumber() {
		Integer number = entity.getSortOrder();
		return number == null ? 0 : number;
	}

	public void setNumber(int number) {
		entity.setSortOrder(number);
		MeasureDBService.getInstance().update(entity);
	}

	public long getTime() {
		Long time = entity.getProtocolId();
		return time == null ? 0L : time;
	}

	/** The values in the order they were recorded. */
	public List<MeasuredValue> getMeasuredValues() {
		List<MeasuredValue> values = new ArrayList<>();
		for (MeasuredValueDB value : entity.getMeasuredValues()) {
			values.add(new MeasuredValue(value));
		}
		return values;
	}

	public int size() {
		return entity.getMeasuredValues().size();
	}

	public MeasuredValue get(int index) {
		return new MeasuredValue(entity.getMeasuredValues().get(index));
	}

	/** Null when the measurement holds no value. */
	public MeasuredValue getLastValue() {
		int size = size();
		return size == 0 ? null : get(size - 1);
	}

	/**
	 * Records a value of this measurement on a clock, in a section, and links it into the clock's
	 * chain of values.
	 */
	public MeasuredValue createMeasuredValue(ClockRef clock, AaEntry element) {
		long id = MeasuredValueDBService.getInstance().create(entity, clock.getTimer(),
				element.getElementEntity());
		MeasuredValue value = new MeasuredValue(id);
		value.moveToWorkCycle(clock);
		return value;
	}

	public void delete() {
		MeasureDBService.getInstance().delete(entity);
	}

	@Override
	public int compareTo(Measurement other) {
		int result = Long.compare(getTime(), other.getTime());
		return result != 0 ? result : Long.compare(entity.getId(), other.getEntity().getId());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Measurement && entity.equals(((Measurement) obj).getEntity());
	}

	@Override
	public int hashCode() {
		return entity.hashCode();
	}
}
