package unnamed;

/** The label that a time unit is shown with. */
public class UnitFormatter {
	public static String format(ClockSnapshot unit) {
		switch (unit) {
		case Sek:
			return "s";
		case Min:
			return "min";
		case HH:
			return "1/100 h";
		case HM:
			return "1/100 min";
		case TM:
			return "1/1000 min";
		case TH:
			return "1/1000 h";
		case ZTH:
			return "1/10000 h";
		default:
			return "TMU";
		}
	}
}
