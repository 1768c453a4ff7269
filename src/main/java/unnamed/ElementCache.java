package unnamed;

import com.melmevel.database.b6.greendao.WorkCycleElementDB;
import com.melmevel.database.b6.service.WorkCycleElementDBService;

/**
 * The sections of a study, in the order of their numbers, and the renumbering that inserts,
 * removes and moves them. A run of sections is the consecutive numbers from a section up to the
 * first gap. Each change returns the last number that it affected, or -1 when it cannot be made.
 */
public class ElementCache extends ElementList {

	/** The highest section number. */
	private static final short LAST_NUMBER = 1000;

	public ElementCache(TimeStudy study) {
		for (WorkCycleElementDB element : study.getRecord().getWorkCycleElements()) {
			add(new AaEntry(element));
		}
		// Renumbering leaves the study's list in its old order.
		sort((a, b) -> Integer.compare(a.getNumber(), b.getNumber()));
	}

	/** The section with this number; null when there is none. */
	public AaEntry get(short number) {
		for (AaEntry element : this) {
			if (element.getNumber() == number) {
				return element;
			}
		}
		return null;
	}

	/** The cyclic section after the given one, from the start again after the last; null if none. */
	public AaEntry getNext(AaEntry reference) {
		int start = reference == null ? -1 : indexOf(reference);
		for (int i = 1; i <= size(); i++) {
			AaEntry element = get((start + i) % size());
			if (element.isRunning() && !element.isExcluded()) {
				return element;
			}
		}
		return null;
	}

	/** The last number of the run that starts at number; number - 1 when there is no section. */
	private short runEnd(short number) {
		short end = (short) (number - 1);
		while (get((short) (end + 1)) != null) {
			end++;
		}
		return end;
	}

	private void renumber(short from, short to, int by) {
		if (by > 0) {
			for (short number = to; number >= from; number--) {
				setNumber(get(number), (short) (number + by));
			}
		} else {
			for (short number = from; number <= to; number++) {
				setNumber(get(number), (short) (number + by));
			}
		}
	}

	private static void setNumber(AaEntry element, short number) {
		WorkCycleElementDB entity = element.getElementEntity();
		entity.setNumber(number);
		WorkCycleElementDBService.getInstance().update(entity);
	}

	/** Inserts a gap at number: its run moves up by one. */
	public short deleteAt(short number) {
		short end = runEnd(number);
		if (end < number) {
			return number;
		}
		if (end >= LAST_NUMBER) {
			return -1;
		}
		renumber(number, end, 1);
		return end;
	}

	/** Removes the section at number; the run after it moves down by one. */
	public short shift(short number) {
		AaEntry element = get(number);
		if (element != null && element.isStopped()) {
			return -1;
		}
		removeAt(number);
		short end = runEnd((short) (number + 1));
		renumber((short) (number + 1), end, -1);
		return end;
	}

	/** Moves the section at from to number to; the run at to moves up by one. */
	public short move(short from, short to) {
		AaEntry element = get(from);
		if (element == null || from == to) {
			return -1;
		}
		setNumber(element, (short) -1);
		short end = deleteAt(to);
		if (end == -1) {
			setNumber(element, from);
			return -1;
		}
		setNumber(element, to);
		return end;
	}

	/** Deletes the section at number and leaves its number free. */
	public void removeAt(short number) {
		AaEntry element = get(number);
		if (element != null) {
			WorkCycleElementDBService.getInstance().delete(element.getElementEntity());
			remove(element);
		}
	}
}
