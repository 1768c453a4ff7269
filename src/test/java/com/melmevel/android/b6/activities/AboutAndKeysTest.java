/*
 * Tests the about fragment of the study list and the key service of a Panasonic device. Each test
 * logs in as administrator with external storage marked mounted and starts from the study list.
 * openAbout opens the fragment tagged "about" through the menu, and enterSerial types a serial
 * into the dialog that the fragment's serial field opens. Results are read from the screen text,
 * the latest toast, the settings or the file that was written.
 */
package com.melmevel.android.b6.activities;

import static com.melmevel.android.b6.AppTestSupport.dialog;
import static com.melmevel.android.b6.AppTestSupport.login;
import static com.melmevel.android.b6.AppTestSupport.press;
import static com.melmevel.android.b6.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.android.b6.AppStart;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.b6.activities.services.ButtonIntentService;
import com.melmevel.database.b6.manager.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import unnamed.ToughpadInterface;

/** The about dialog with the serial and the database copy, and the keys of a Panasonic device. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndKeysTest {

	private StudienverwaltungActivity list;

	@Before
	public void logIn() throws Exception {
		// Set before login, so the app sees mounted storage from its start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		list = login("Administrator", "444", StudienverwaltungActivity.class);
	}

	private void openAbout() {
		Shadows.shadowOf(list).clickMenuItem(R.id.idmAbout);
		// Idling the main looper lets the fragment be shown before its views are looked up.
		ShadowLooper.idleMainLooper();
	}

	private void enterSerial(String serial) {
		openAbout();
		// A click on the fragment's serial field opens the dialog that takes the new serial; the
		// positive button submits it.
		list.getFragmentManager().findFragmentByTag("about").getView()
				.findViewById(R.id.idtOptionSerial).performClick();
		((EditText) dialog().findViewById(R.id.idtSerial)).setText(serial);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private String serialShown() {
		// Reads the serial as the fragment shows it, not as the settings hold it.
		return ((EditText) list.getFragmentManager().findFragmentByTag("about").getView()
				.findViewById(R.id.idtOptionSerial)).getText().toString();
	}

	@Test
	public void theAboutDialogShowsTheTexts() {
		openAbout();
		// The fragment's text must hold the version, contact and device blocks as the application
		// reports them.
		String text = AppStart.screenText();
		assertTrue(text.contains(MelmevelApplication.getVersionInfo()));
		assertTrue(text.contains(MelmevelApplication.getContactBlock()));
		assertTrue(text.contains(MelmevelApplication.getDeviceInfo()));
	}

	@Test
	public void aSerialOfTheRightLengthIsSavedAndAWrongOneIsRefused() {
		enterSerial("12345");
		assertEquals("12345", serialShown());
		// Removing the fragment and opening it again shows that the serial comes back from the
		// settings and is not just left in the view.
		list.getFragmentManager().beginTransaction()
				.remove(list.getFragmentManager().findFragmentByTag("about")).commitNow();
		openAbout();
		assertEquals("12345", serialShown());
		// A two-digit serial is refused: the toast appears and the stored serial stays "12345".
		enterSerial("12");
		assertEquals(list.getString(R.string.idl4To6DigitsToast), ShadowToast.getTextOfLatestToast());
		assertEquals("12345", ORTIMb6App.getApp().getSettings().getSerialNumber());
	}

	@Test
	public void theDatabaseCopyIsWrittenToTheStorageFolder() throws Exception {
		openAbout();
		android.view.View about = list.getFragmentManager().findFragmentByTag("about").getView()
				.findViewById(R.id.idlAbout);
		// Five taps on the about text bring up a list dialog; its first item writes the database
		// copy.
		for (int tap = 0; tap < 5; tap++) {
			about.performClick();
		}
		ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(list.getString(R.string.idsCopied), ShadowToast.getTextOfLatestToast());
		// The copy lands in the data volume under the database's own file name.
		File copy = new File(ORTIMb6App.getApp().getSettings().getDataVolume().getVolume(),
				DatabaseHelper.DATABASE_NAME);
		byte[] database = Files.readAllBytes(list.getDatabasePath(DatabaseHelper.DATABASE_NAME).toPath());
		byte[] written = Files.readAllBytes(copy.toPath());
		// Two key bytes, then the enciphered database.
		assertEquals(database.length + 2, written.length);
		// After the first two bytes are skipped, the lengths match but the content differs from
		// the database file.
		assertFalse(Arrays.equals(database, Arrays.copyOfRange(written, 2, written.length)));
	}

	@Test
	public void aPanasonicKeyRecordsAMeasuringPoint() throws Exception {
		// Manufacturer and model are set before onCreate runs again, so the application sees a
		// Panasonic device.
		ShadowBuild.setManufacturer("PANASONIC");
		ShadowBuild.setModel("FZ-X1");
		ORTIMb6App.getApp().onCreate();
		// The device's key service, bound through the Toughpad interface.
		Shadows.shadowOf(ORTIMb6App.getApp()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.panasonic.toughpad.android.contract.IToughpadApi")
						.setPackage("com.panasonic.toughpad.android.service"),
				new ComponentName("com.panasonic.toughpad.android.service", "Api"),
				new ToughpadInterface.Stub() {
					@Override
					public int getVersion() {
						return 1;
					}
				});
		// A study named "Press" is created and opened, which starts the time study screen.
		Shadows.shadowOf(list).clickMenuItem(R.id.idmNew);
		((EditText) dialog().findViewById(R.id.idtName)).setText("Press");
		press(DialogInterface.BUTTON_POSITIVE);
		((ListView) list.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		ZeitaufnahmeActivity screen = started(list, ZeitaufnahmeActivity.class);
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmSchnellstart);
		// Advances the main looper by four seconds so that the delayed work of the quick start has
		// run before a key arrives.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// Key A3 measures by default.
		Intent key = new Intent(screen, ButtonIntentService.class).putExtra("button", 3).putExtra("state", 0);
		// The service handles the intent directly, as key 3 with state 0.
		Robolectric.buildIntentService(ButtonIntentService.class, key).handleIntent();
		ShadowLooper.idleMainLooper();
		// Element 1 of the open study has then recorded exactly one measurement.
		assertEquals(1, ORTIMb6App.getApp().getStudyService().getStudy().getElement((short) 1)
				.getMeasuredCount());
	}
}
