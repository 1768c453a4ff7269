package unnamed;

/**
 * The time units a study records in. Clock times are kept in ticks of 4 ms, so every unit is a
 * whole number of ticks: a second is 250, a TMU (1/100000 h) is 9.
 */
public enum ClockSnapshot {
	Sek(250),
	Min(15000),
	/** 1/100 h */
	HH(9000),
	/** 1/100 min */
	HM(150),
	/** 1/1000 min */
	TM(15),
	/** 1/1000 h */
	TH(900),
	/** 1/10000 h */
	ZTH(90),
	TMU(9);

	private final int ticksPerUnit;

	ClockSnapshot(int ticksPerUnit) {
		this.ticksPerUnit = ticksPerUnit;
	}

	public int getCode() {
		return ordinal();
	}

	public static ClockSnapshot fromCode(byte code) {
		return values()[code];
	}

	/** The time in ticks, cut to a whole number of units. */
	public long timeAt(long ticks) {
		return ticks / ticksPerUnit * ticksPerUnit;
	}

	/** Whole units in the time given in ticks. */
	public int convert(long ticks) {
		return (int) (ticks / ticksPerUnit);
	}

	/** Units in the time given in ticks. */
	public double convert(double ticks) {
		return ticks / ticksPerUnit;
	}

	public String format(long ticks) {
		return String.valueOf(convert(ticks));
	}
}
