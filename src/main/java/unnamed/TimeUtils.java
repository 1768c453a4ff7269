package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Wall-clock times of study files: yyyy-MM-ddTHH:mm:ss in local time, in epoch milliseconds. */
public class TimeUtils {
	private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	/** Null for null. */
	public static String formatTime(Long epochMillis) {
		return epochMillis == null ? null
				: new SimpleDateFormat(PATTERN, Locale.ROOT).format(new Date(epochMillis));
	}

	/** Null for null. */
	public static Long parseTime(String time) throws TimeFormatException {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(PATTERN, Locale.ROOT).parse(time).getTime();
		} catch (ParseException e) {
			throw new TimeFormatException(time);
		}
	}
}
