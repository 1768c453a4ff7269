package unnamed;

/** A time in a study file is not in the form yyyy-MM-ddTHH:mm:ss. */
public class TimeFormatException extends Exception {
	public TimeFormatException(String message) {
		super(message);
	}
}
