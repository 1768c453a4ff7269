package com.melmevel.android.b6;

import android.content.Context;

import com.melmevel.database.b6.manager.DatabaseManager;
import com.melmevel.database.b6.service.UserService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app keeps its database and services in static singletons, which outlive a test in the one
 * JVM that runs them all. Each test starts from none, as a new process would.
 */
public final class AppTestSupport {

	private static final String[] SINGLETONS = {
			"com.melmevel.database.b6.manager.DatabaseManager",
			"com.melmevel.database.b6.service.DeviceCodeDBService",
			"com.melmevel.database.b6.service.MeasureDBService",
			"com.melmevel.database.b6.service.MeasuredValueDBService",
			"com.melmevel.database.b6.service.ProtocolEntryDBService",
			"com.melmevel.database.b6.service.TiTextDBService",
			"com.melmevel.database.b6.service.TimerDBService",
			"com.melmevel.database.b6.service.TimestudyDBService",
			"com.melmevel.database.b6.service.UserService",
			"com.melmevel.database.b6.service.WorkCycleElementDBService",
	};

	private AppTestSupport() {
	}

	/** Opens the app's database afresh, as the app does at its start. */
	public static void openDatabase(Context context) throws Exception {
		resetSingletons();
		DatabaseManager.getInstance(context);
		Field users = Class.forName("unnamed.UserFacade").getDeclaredField("userService");
		users.setAccessible(true);
		users.set(null, UserService.getInstance());
	}

	/** Clears every static field of the app's singletons that holds a service or the database. */
	public static void resetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			for (Field field : Class.forName(name).getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
						&& !field.getType().isPrimitive()) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}
}
