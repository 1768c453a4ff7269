package unnamed;

import java.util.Calendar;

/**
 * A wall-clock time, in seconds since 1970, plus the seconds elapsed since it that a running
 * clock last reported.
 */
public class ChangeEvent {
	private long time;
	private int elapsed;

	/** Now. */
	public ChangeEvent() {
		this(TimeConversion.fromEpochMillis(System.currentTimeMillis()));
	}

	public ChangeEvent(long time) {
		this.time = time;
	}

	public long getTime() {
		return time + elapsed;
	}

	public void setElapsed(int seconds) {
		elapsed = seconds;
	}

	public void add(int seconds) {
		time += seconds;
	}

	private Calendar calendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(TimeConversion.toEpochMillis(getTime()));
		return calendar;
	}

	/** 0 for Sunday to 6 for Saturday. */
	public int getDayOfWeek() {
		return calendar().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	public int getDay() {
		return calendar().get(Calendar.DAY_OF_MONTH);
	}

	/** 1 for January. */
	public int getMonth() {
		return calendar().get(Calendar.MONTH) + 1;
	}

	public int getYear() {
		return calendar().get(Calendar.YEAR);
	}

	public int getHour() {
		return calendar().get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return calendar().get(Calendar.MINUTE);
	}

	public int getSecond() {
		return calendar().get(Calendar.SECOND);
	}
}
