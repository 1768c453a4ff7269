package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public interface ReportSenderConfig {
	boolean isEnabled();

	String getMailTo();

	boolean isReportAsFile();

	String getReportFileName();

	String getSubject();

	String getBody();
}
