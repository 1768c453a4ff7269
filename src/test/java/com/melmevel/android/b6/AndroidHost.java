package com.melmevel.android.b6;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * What Android gives every app process and a plain JVM lacks: a default handler for uncaught
 * exceptions, which crash reporting (ACRA) wraps when the app starts.
 */
public class AndroidHost extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		if (Thread.getDefaultUncaughtExceptionHandler() == null) {
			Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
		}
	}
}
