package com.melmevel.android.b6.activities.options;

import static com.melmevel.android.b6.AppTestSupport.dialog;
import static com.melmevel.android.b6.AppTestSupport.login;
import static com.melmevel.android.b6.AppTestSupport.press;
import static com.melmevel.android.b6.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.melmevel.android.b6.AppStart;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.b6.activities.StudienverwaltungActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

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
		options = started(list, DeviceOptionsActivity.class);
	}

	private void select(int spinner, int position) {
		((Spinner) options.findViewById(spinner)).setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	private void enter(int field, String value) {
		options.findViewById(field).performClick();
		((EditText) dialog().findViewById(R.id.idtValue)).setText(value);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void changedDefaultsAreSavedAndANewStudyTakesThem() {
		select(R.id.idspOptionZeiteinheit, 3);
		select(R.id.idspOptionLgVorwaerts, 0);
		select(R.id.idspOptionSprache, 1);
		enter(R.id.idtOptionAlpha, "10");
		enter(R.id.idtOptionZielEpsilon, "8");
		ListView buttons = options.findViewById(R.id.idlvRMenuButtons);
		buttons.setItemChecked(8, false);
		options.onBackPressed();

		AppSettings settings = ORTIMb6App.getApp().getSettings();
		assertEquals(Locale.ENGLISH.getLanguage(), settings.getLocale().getLanguage());
		assertTrue(settings.getRmenuButtonIds()[8] < 0);
		TimeStudy study = new TimeStudy(TimeStudy.createElementFrom("New", "", "", settings).getIdentifier());
		assertEquals(ClockSnapshot.ZTH, study.getUnit());
		assertEquals(10.0, study.getTime(), 0.0);
		assertEquals(8.0, study.getFactor(), 0.0);
		assertTrue(study.isFinished());
	}

	@Test
	public void anAlphaOutOfRangeShowsTheErrorAndKeepsTheOldValue() {
		enter(R.id.idtOptionAlpha, "50");
		assertTrue(AppStart.screenText().contains(options.getString(R.string.ideAlphaOutOfRange0)));
		assertEquals(5.0, ORTIMb6App.getApp().getSettings().getAlpha(), 0.0);
	}
}
