package unnamed;

import com.melmevel.database.b6.greendao.MeasuredValueDB;
import com.melmevel.database.b6.greendao.ProtocolEntryDB;
import com.melmevel.database.b6.greendao.TimerDB;
import com.melmevel.database.b6.service.TimerDBService;

import java.util.HashMap;

/**
 * A clock (Uhr) of a study. It runs while its record links the protocol entry of its start, and
 * its values form a chain in time order, each measured from the one before.
 */
public class ClockRef {
	private final TimerDB timer;

	public ClockRef(TimerDB timer) {
		this.timer = timer;
	}

	public ClockRef(long timerId) {
		this(TimerDBService.getInstance().get(timerId));
	}

	/** The clock that recorded the value. */
	public ClockRef(MeasuredValueDB value) {
		this(value.getTimer());
	}

	public TimerDB getTimer() {
		return timer;
	}

	public short getNumber() {
		return timer.getPriority();
	}

	public void setNumber(short number) {
		timer.setPriority(number);
		TimerDBService.getInstance().update(timer);
	}

	public String getName() {
		return timer.getName();
	}

	public void setName(String name) {
		timer.setName(name);
		TimerDBService.getInstance().update(timer);
	}

	/** The clock's text; empty while it has none. */
	public String getText() {
		String text = timer.getDescription();
		return text == null ? "" : text;
	}

	public void setDescription(String description) {
		timer.setDescription(description);
		TimerDBService.getInstance().update(timer);
	}

	public boolean isRunning() {
		return timer.getProtocolEntryId() != null;
	}

	/** Stopping unlinks the start entry. */
	public void markStopped() {
		setProtocolEntry(null);
	}

	/** The protocol entry of the clock's start; null while it is stopped. */
	public ProtocolEntryLogger getProtocolEntry() {
		ProtocolEntryDB entry = timer.getProtocolEntry();
		return entry == null ? null : new ProtocolEntryLogger(entry);
	}

	public void setProtocolEntry(ProtocolEntryLogger entry) {
		timer.setProtocolEntry(entry == null ? null : entry.getEntry());
		TimerDBService.getInstance().update(timer);
	}

	public CycleElementList getCycle() {
		return new CycleElementList(this);
	}

	/** The clock's newest value; null when it has none. */
	public MeasuredValue getStartValue() {
		CycleElementList cycle = getCycle();
		return cycle.isEmpty() ? null : cycle.get(cycle.size() - 1);
	}

	/** The value recorded when the clock was last started: its newest one in section 0. */
	public MeasuredValue getReferenceValue() {
		CycleElementList cycle = getCycle();
		for (int i = cycle.size() - 1; i >= 0; i--) {
			AaEntry element = cycle.get(i).getElement();
			if (element == null || element.isExcluded()) {
				return cycle.get(i);
			}
		}
		return null;
	}

	/** A clock without values may be deleted. */
	public boolean isDeletable() {
		return timer.getMeasuredValues().isEmpty();
	}

	/** Takes over the other clock's name and text. */
	public void copyFrom(ClockRef other, HashMap<ClockRef, ClockRef> timerMap) {
		timer.setName(other.getName());
		timer.setDescription(other.getText());
		timer.setCode(other.getTimer().getCode());
		timer.setLabel(other.getTimer().getLabel());
		TimerDBService.getInstance().update(timer);
	}

	/** Reads the clock's values again. */
	public void refresh() {
		timer.resetMeasuredValues();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ClockRef && timer.equals(((ClockRef) obj).getTimer());
	}

	@Override
	public int hashCode() {
		return timer.hashCode();
	}
}
