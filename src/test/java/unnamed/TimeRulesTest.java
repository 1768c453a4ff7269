/*
 * Plain unit tests of ClockSnapshot's tick conversions, formatting and code round trip, and of
 * ChangeEvent's calendar fields as added seconds push a time past midnight and then past an hour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

/** The time units, in ticks of 4 ms, and the wall-clock times of the protocol. */
public class TimeRulesTest {

	@Test
	public void unitsCutAndConvertTicks() {
		// 1 s = 250 ticks, 1/100 min = 150, 1 TMU = 36 ms = 9.
		assertEquals(750, ClockSnapshot.Sek.timeAt(999));
		// For 999 ticks: 999 / 250 gives 3 s; 999 / 150 gives 6 hundredths of a minute; 999 / 9
		// gives 111 TMU.
		assertEquals(3, ClockSnapshot.Sek.convert(999L));
		assertEquals(6, ClockSnapshot.HM.convert(999L));
		assertEquals(111, ClockSnapshot.TMU.convert(999L));
		// A minute is 60000 ms / 4 = 15000 ticks, so 22500 ticks are 1.5 min.
		assertEquals(1.5, ClockSnapshot.Min.convert(22500.0), 0.0);
		assertEquals("10", ClockSnapshot.ZTH.format(900));
		for (ClockSnapshot unit : ClockSnapshot.values()) {
			assertEquals(unit, ClockSnapshot.fromCode((byte) unit.getCode()));
		}
	}

	@Test
	public void wallClockTimesCountWeekdaysFromSunday() {
		TimeZone zone = TimeZone.getDefault();
		// UTC fixes the calendar fields; the finally block restores the old zone for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			Calendar sunday = Calendar.getInstance();
			sunday.clear();
			sunday.set(2026, Calendar.DECEMBER, 13, 23, 59, 30);
			ChangeEvent event = new ChangeEvent(TimeConversion.fromEpochMillis(sunday.getTimeInMillis()));
			assertEquals(0, event.getDayOfWeek());
			event.setElapsed(45);
			// Adding 45 s crosses midnight, so the weekday goes from 0 to 1 and the second becomes
			// 15; getMonth counts from 1, giving 12 where Calendar's December is 11.
			assertEquals(1, event.getDayOfWeek());
			assertEquals(14, event.getDay());
			assertEquals(12, event.getMonth());
			assertEquals(15, event.getSecond());
			event.add(3600);
			assertEquals(1, event.getHour());
			assertEquals(sunday.getTimeInMillis() + 3645000L, TimeConversion.toEpochMillis(event.getTime()));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
