package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
@Retention(RetentionPolicy.RUNTIME)
@interface MailSenderSettings {
	String mailTo() default "ACRA-NULL-STRING";

	boolean reportAsFile() default true;

	String reportFileName() default "ACRA-report.stacktrace";

	int resSubject() default 0;

	int resBody() default 0;
}
