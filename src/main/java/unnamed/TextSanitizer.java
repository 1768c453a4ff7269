package unnamed;

public class TextSanitizer {
	/** The text without the blanks and line breaks around it. */
	public static String sanitize(String text) {
		return text.trim();
	}
}
