package com.melmevel.android.b6;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.melmevel.android.b6.activities.StartupActivity;

import com.melmevel.database.b6.manager.DatabaseManager;
import com.melmevel.database.b6.service.UserService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;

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

	/** Logs in at the app's login screen and returns the activity it started of the given class. */
	public static <T extends Activity> T login(String user, String password, Class<T> next)
			throws Exception {
		openDatabase(RuntimeEnvironment.getApplication());
		StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
		Spinner users = start.findViewById(R.id.idtUsername);
		for (int i = 0; i < users.getCount(); i++) {
			if (user.equals(users.getItemAtPosition(i))) {
				users.setSelection(i);
			}
		}
		ShadowLooper.idleMainLooper();
		((EditText) start.findViewById(R.id.idtPassword)).setText(password);
		((Button) start.findViewById(R.id.idbLogin)).performClick();
		// The login button takes the next click only once the main thread has run on.
		ShadowLooper.idleMainLooper();
		return next == null ? null : started(start, next);
	}

	/** Builds and shows the activity of the given class that the activity started last. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent;
		while ((intent = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
			if (intent.getComponent().getClassName().equals(type.getName())) {
				return Robolectric.buildActivity(type, intent).setup().get();
			}
		}
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	/** The dialog on top, once the main thread has shown it. */
	public static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the dialog on top and lets the app act on it. */
	public static void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Lets the background work of the app end and its results arrive on the main thread: until
	 * the task threads and the main thread have nothing left to do.
	 */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			boolean idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
					&& Shadows.shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			Thread.sleep(10);
		}
	}

	/** Chooses an item of the contextual action bar that the activity shows. */
	public static void actionItem(Activity activity, int id) {
		ActionMode mode = ReflectionHelpers.getField(activity.getWindow().getDecorView(), "mPrimaryActionMode");
		mode.getMenu().performIdentifierAction(id, 0);
		ShadowLooper.idleMainLooper();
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
