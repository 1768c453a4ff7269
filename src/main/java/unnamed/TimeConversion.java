package unnamed;

/** Wall-clock times are kept as seconds since 1970; the database stores them in milliseconds. */
public class TimeConversion {
	public static long toEpochMillis(long time) {
		return time * 1000L;
	}

	/** A missing time gives 0. */
	public static long fromEpochMillis(Long millis) {
		return millis == null ? 0L : millis / 1000L;
	}
}
