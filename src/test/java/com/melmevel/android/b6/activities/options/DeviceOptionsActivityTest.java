/*
 * Checks the device-wide defaults screen, which is reached from the study list after an
 * administrator login. Tests change spinners and value dialogs, close the screen with back and
 * then read the app's settings, or build a new study from those settings to see that it takes
 * them. Language tests run with German resources and compare toasts and titles with strings
 * resolved for a given locale, so they do not depend on the app's current language. A value out of
 * range must show its error and leave the stored value as it was.
 */
package com.melmevel.android.b6.activities.options;

import static com.melmevel.android.b6.AppTestSupport.dialog;
import static com.melmevel.android.b6.AppTestSupport.login;
import static com.melmevel.android.b6.AppTestSupport.press;
import static com.melmevel.android.b6.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melmevel.android.b6.AppStart;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.b6.activities.StudienverwaltungActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import unnamed.AppSettings;
import unnamed.ClockSnapshot;
import unnamed.TimeStudy;

/** The device's defaults, opened from the study list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOptionsActivityTest {

	private StudienverwaltungActivity list;
	private DeviceOptionsActivity options;

	@Before
	public void openOptions() throws Exception {
		list = login("Administrator", "444", StudienverwaltungActivity.class);
		Shadows.shadowOf(list).clickMenuItem(R.id.idmOptions);
		// started fetches the options activity that the menu click launched from the list.
		options = started(list, DeviceOptionsActivity.class);
	}

	private void select(int spinner, int position) {
		((Spinner) options.findViewById(spinner)).setSelection(position);
		// Lets the selection listener's posted work run, so the setting changes before the next
		// step.
		ShadowLooper.idleMainLooper();
	}

	private void enter(int field, String value) {
		// A click on the field opens its value dialog, whose single field idtValue takes the text.
		options.findViewById(field).performClick();
		((EditText) dialog().findViewById(R.id.idtValue)).setText(value);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void changedDefaultsAreSavedAndANewStudyTakesThem() {
		// Picks unit position 3, Lg-forward position 0 and language position 1; the assertions
		// below read the effects.
		select(R.id.idspOptionZeiteinheit, 3);
		select(R.id.idspOptionLgVorwaerts, 0);
		select(R.id.idspOptionSprache, 1);
		enter(R.id.idtOptionAlpha, "10");
		enter(R.id.idtOptionZielEpsilon, "8");
		ListView buttons = options.findViewById(R.id.idlvRMenuButtons);
		// Unchecking button 8 turns its stored id negative.
		buttons.setItemChecked(8, false);
		// Back saves the choices into the app's settings.
		options.onBackPressed();

		AppSettings settings = ORTIMb6App.getApp().getSettings();
		assertEquals(Locale.ENGLISH.getLanguage(), settings.getLocale().getLanguage());
		assertTrue(settings.getRmenuButtonIds()[8] < 0);
		// A study made now from the settings, then loaded again by identifier, carries the new
		// defaults.
		TimeStudy study = new TimeStudy(TimeStudy.createElementFrom("New", "", "", settings).getIdentifier());
		// Unit position 3 gives ZTH; alpha 10 and target epsilon 8 come back as time and factor.
		assertEquals(ClockSnapshot.ZTH, study.getUnit());
		assertEquals(10.0, study.getTime(), 0.0);
		assertEquals(8.0, study.getFactor(), 0.0);
		assertTrue(study.isFinished());
	}

	/**
	 * Resolves a string for the given language through a context of its own, whatever language the
	 * app shows.
	 */
	private static String text(String language, int id) {
		Configuration configuration = new Configuration();
		configuration.setLocale(new Locale(language));
		return RuntimeEnvironment.getApplication().createConfigurationContext(configuration).getString(id);
	}

	/** Chooses a language in the device options, which apply it once they close. */
	private void chooseLanguage(int position) {
		select(R.id.idspOptionSprache, position);
		options.onBackPressed();
		// Robolectric does not destroy the activity when back finishes it, so the destroy is
		// driven here, where the language is applied.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(options);
	}

	@Test
	@Config(qualifiers = "de")
	public void theChosenLanguageShowsInTheToastAndTheScreensOpenedAfterIt() throws Exception {
		// Position 1 is English: the toast shows the English text and not the German one.
		chooseLanguage(1);
		assertEquals(text("en", R.string.idsSpracheProgrammBeenden), ShadowToast.getTextOfLatestToast());
		assertNotEquals(text("de", R.string.idsSpracheProgrammBeenden), ShadowToast.getTextOfLatestToast());
		// Options opened after the change show the English label after an en dash in their title.
		openOptions();
		assertTrue(options.getTitle().toString().endsWith(" \u2013 " + text("en", R.string.idlOptions)));
		// Position 0 returns to German.
		chooseLanguage(0);
		assertEquals(text("de", R.string.idsSpracheProgrammBeenden), ShadowToast.getTextOfLatestToast());
		openOptions();
		assertTrue(options.getTitle().toString().endsWith(" \u2013 " + text("de", R.string.idlOptions)));
	}

	@Test
	public void anAlphaOutOfRangeShowsTheErrorAndKeepsTheOldValue() {
		// 50 is out of range, so the error shows and alpha stays 5.0, the value it held before.
		enter(R.id.idtOptionAlpha, "50");
		assertTrue(AppStart.screenText().contains(options.getString(R.string.ideAlphaOutOfRange0)));
		assertEquals(5.0, ORTIMb6App.getApp().getSettings().getAlpha(), 0.0);
	}
}
