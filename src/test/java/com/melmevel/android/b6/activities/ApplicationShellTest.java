/*
 * Tests the application object and the behaviour the screens share: crash reporting set up at
 * start, settings read back through the services, the chosen language, the alert dialogs and
 * orientation locking. Tests that need the database log in first. The others work on the
 * application or on a bare startup screen.
 */
package com.melmevel.android.b6.activities;

import static com.melmevel.android.b6.AppTestSupport.login;
import static com.melmevel.android.b6.AppTestSupport.press;
import static com.melmevel.android.b6.AppTestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.melmevel.android.b6.AppStart;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.b6.service.MeasurementController;
import com.melmevel.b6.service.StudienlistManager;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import unnamed.AppSettings;
import unnamed.TimeStudy;

/** The application base, its settings and language, and the dialogs every screen uses. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationShellTest {

	@Test
	public void theAppStartsWithCrashReportsFromItsAnnotation() throws Exception {
		ORTIMb6App app = ORTIMb6App.getApp();
		// ACRA is initialised by the application's start alone. The logcat arguments of the
		// configuration ask for the last 200 lines, in long format, with warnings and above from
		// every tag.
		assertTrue(ACRA.INSTANCE.isInitialised());
		assertArrayEquals(new String[] { "-t", "200", "-v", "long", "*:W" },
				new CoreConfigurationBuilder(app).build().getLogcatArguments());
	}

	@Test
	public void settingsWrittenUnderOneNameReadBackUnderTheNamesTheirCallersUse() throws Exception {
		login("Administrator", "444", null);
		AppSettings settings = ORTIMb6App.getApp().getSettings();
		// Each setter stores its value under one name, and the asserts below read it back through
		// the study and timing services under other names, so any mismatch between the two fails
		// here.
		settings.setLgVorMesspunkt(true);
		settings.setSleepModus(true);
		settings.setAutoAwake(true);
		settings.setAllowVolumeButtons(true);
		settings.setLockDeviceOrientation(true);
		settings.setAnzeigeFZeit(true);
		settings.setRmenuButtonIds(new int[] { 2, 1 });
		StudienlistManager studies = ORTIMb6App.getApp().getStudyService();
		// Starts a study built from these settings, so the services below read them through it.
		studies.startStudy(TimeStudy.createElementFrom("Study", "", "", settings));
		MeasurementController timing = ORTIMb6App.getApp().createTimestudyService();
		assertTrue(timing.isRecording() && timing.isBounded() && timing.isEnabled());
		assertTrue(timing.isPaused() && timing.isStepping() && studies.isAllowed());
		assertTrue(studies.isMeasuring());
		assertArrayEquals(new int[] { 2, 1 }, studies.getFlagIndices());
		// A study that has just started holds no protocol entries.
		assertTrue(studies.getStudy().getRecord().getProtocolEntries().isEmpty());
	}

	@Test
	public void theChosenLanguageIsTheLocaleOfTheAppAndOfAStartedActivity() {
		// setLanguage changes the application's configuration, and an activity built afterwards
		// takes the same locale.
		ORTIMb6App.getApp().setLanguage(Locale.ENGLISH);
		assertEquals("en", ORTIMb6App.getApp().getResources().getConfiguration().getLocales().get(0)
				.getLanguage());
		StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
		assertEquals("en", start.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}

	@Test
	public void theSharedDialogsShowAndReportToTheirActivity() throws Exception {
		StudienverwaltungActivity list = login("Administrator", "444", StudienverwaltungActivity.class);
		// The message is HTML; the screen shows its text with the tags removed.
		list.errorAlert("Error <b>one</b>");
		ShadowLooper.idleMainLooper();
		assertTrue(AppStart.screenText().contains("Error one"));
		press(DialogInterface.BUTTON_POSITIVE);
		list.infoAlert("Info two");
		ShadowLooper.idleMainLooper();
		assertTrue(AppStart.screenText().contains("Info two"));
		press(DialogInterface.BUTTON_POSITIVE);
		// The study is created and the index reloaded, so position 0 of the list holds it.
		TimeStudy.createElementFrom("Study", "", "", ORTIMb6App.getApp().getSettings());
		ORTIMb6App.getApp().getManagementService().reload();
		Bundle args = new Bundle();
		args.putInt("position", 0);
		// The study list deletes the study at the position when the request is answered Yes.
		list.requestAlert(4, "Delete?", args);
		press(DialogInterface.BUTTON_POSITIVE);
		// settle lets the background work and its results finish before the studies are loaded.
		settle();
		assertTrue(TimeStudy.loadAll().isEmpty());
	}

	@Test
	public void unlockingRestoresTheOrientationRequestedBefore() {
		StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
		start.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Lock then unlock must give back landscape, the request made before the lock.
		start.lockOrientation();
		start.unlockOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start.getRequestedOrientation());
	}
}
