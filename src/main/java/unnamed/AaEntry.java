package unnamed;

import com.melmevel.database.b6.greendao.MeasuredValueDB;
import com.melmevel.database.b6.greendao.WorkCycleElementDB;
import com.melmevel.database.b6.service.WorkCycleElementDBService;

import java.util.HashMap;

/**
 * A section of the work cycle (Ablaufabschnitt), numbered 1 to 1000; 0 is the system section
 * that holds the clock starts. A cyclic section recurs in every cycle and has a cycle reference
 * quantity (ZB); a preset clock may be set for it. An entry over no record is empty.
 */
public class AaEntry {
	private final WorkCycleElementDB entity;

	public AaEntry(long id) {
		this(WorkCycleElementDBService.getInstance().get(id));
	}

	/** The section of the value. */
	public AaEntry(MeasuredValueDB value) {
		this(value.getWorkCycleElement());
	}

	public AaEntry(WorkCycleElementDB entity) {
		this.entity = entity;
	}

	public boolean isEmpty() {
		return entity == null;
	}

	public WorkCycleElementDB getElementEntity() {
		return entity;
	}

	/** 0 for an empty entry. */
	public short getNumber() {
		return entity == null ? 0 : entity.getNumber();
	}

	public String getName() {
		return entity.getName();
	}

	public void setName(String name) {
		entity.setName(name);
		save();
	}

	public String getDescription() {
		return entity.getText();
	}

	public void setNote(String text) {
		entity.setText(text);
		save();
	}

	/** The system section 0, which is no part of the work cycle. */
	public boolean isExcluded() {
		return getNumber() == 0;
	}

	/** Whether the section is cyclic. */
	public boolean isRunning() {
		return Boolean.TRUE.equals(entity.getCyclic());
	}

	public void setRunning(boolean cyclic) {
		entity.setCyclic(cyclic);
		save();
	}

	public void toggleRunning() {
		setRunning(!isRunning());
	}

	/** The cycle reference quantity; 0.0 stands for the default 1.0. */
	public double getWeight() {
		Double weight = entity.getCycleReferenceQuantity();
		return weight == null ? 0.0 : weight;
	}

	public void setWeight(double weight) {
		entity.setCycleReferenceQuantity(weight);
		save();
	}

	/** The preset clock of the section; null when none is set. */
	public ClockRef getClockRef() {
		Long timerId = entity.getTimerPreselectionId();
		return timerId == null ? null : new ClockRef(timerId);
	}

	public void setClockRef(ClockRef clock) {
		entity.setTimerPreselectionId(clock == null ? null : clock.getTimer().getId());
		save();
	}

	/** The values recorded in this section, in time order. */
	public int getMeasuredCount() {
		return entity.getMeasuredValues().size();
	}

	public MeasuredValue getMeasuredValue(int index) {
		return new MeasuredValue(entity.getMeasuredValues().get(index));
	}

	public int indexOfMeasuredValue(MeasuredValue value) {
		return entity.getMeasuredValues().indexOf(value.getEntity());
	}

	/** The newest value of the section; null when it has none. */
	public MeasuredValue getPosition() {
		int count = getMeasuredCount();
		return count == 0 ? null : getMeasuredValue(count - 1);
	}

	/** Puts the value into this section; returns its index there. */
	public int addPosition(MeasuredValue value) {
		value.attachToElement(this);
		return indexOfMeasuredValue(value);
	}

	/** A section that holds values may be neither removed nor deleted. */
	public boolean isStopped() {
		return getMeasuredCount() > 0;
	}

	/** A section of the work cycle, not the system section. */
	public boolean isValid() {
		return !isExcluded();
	}

	/** Takes over the properties of a section of another study, whose clocks map to this one's. */
	public void copyFrom(AaEntry other, HashMap<ClockRef, ClockRef> timerMap) {
		copyProperties(other);
		ClockRef clock = other.getClockRef();
		setClockRef(clock == null ? null : timerMap.get(clock));
	}

	/** Takes over the properties of another section of the same study. */
	public void moveFrom(AaEntry other) {
		copyProperties(other);
		setClockRef(other.getClockRef());
	}

	private void copyProperties(AaEntry other) {
		WorkCycleElementDB source = other.getElementEntity();
		entity.setName(source.getName());
		entity.setText(source.getText());
		entity.setCyclic(source.getCyclic());
		entity.setCycleReferenceQuantity(source.getCycleReferenceQuantity());
		entity.setResultByReferenceQuantity(source.getResultByReferenceQuantity());
	}

	private void save() {
		WorkCycleElementDBService.getInstance().update(entity);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AaEntry)) {
			return false;
		}
		WorkCycleElementDB other = ((AaEntry) obj).getElementEntity();
		return entity == null ? other == null : entity.equals(other);
	}

	@Override
	public int hashCode() {
		return entity == null ? 0 : entity.hashCode();
	}
}
