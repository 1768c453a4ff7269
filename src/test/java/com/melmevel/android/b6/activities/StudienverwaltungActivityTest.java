/*
 * Tests login, the study list and user management by driving the screens as a user would, through
 * the login, dialog and action-bar helpers. typeStudy and typeUser fill the dialog on top and
 * confirm it. names reads the list as the adapter shows it. longClick checks a row, then picks an
 * item of the action bar that opens. Each test starts with a login as the administrator with
 * password 444, or with a wrong one.
 */
package com.melmevel.android.b6.activities;

import static com.melmevel.android.b6.AppTestSupport.actionItem;
import static com.melmevel.android.b6.AppTestSupport.dialog;
import static com.melmevel.android.b6.AppTestSupport.login;
import static com.melmevel.android.b6.AppTestSupport.press;
import static com.melmevel.android.b6.AppTestSupport.settle;
import static com.melmevel.android.b6.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserFacade;

/** Login, the study list and user management, started from the launcher as the app runs. */
@RunWith(RobolectricTestRunner.class)
public class StudienverwaltungActivityTest {

	/**
	 * Fills the name and text of the study dialog on top; the positive button saves it.
	 */
	private static void typeStudy(String name, String text) {
		((EditText) dialog().findViewById(R.id.idtName)).setText(name);
		((EditText) dialog().findViewById(R.id.idtText)).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Names in adapter order, as the screen shows them; after Press and then Lathe are added it
	 * gives [Lathe, Press].
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return names;
	}

	private static void longClick(StudienverwaltungActivity activity, int position, int item) {
		ListView list = activity.findViewById(android.R.id.list);
		// The long click checks the row and opens the action mode whose item is then chosen.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		actionItem(activity, item);
	}

	@Test
	public void administratorLogsInAndReachesTheStudyList() throws Exception {
		StudienverwaltungActivity list = login("Administrator", "444", StudienverwaltungActivity.class);
		assertEquals("Administrator", ORTIMb6App.getApp().getSettings().getLastUser());
		// The administrator's role is stored as 1; a user added later logs in with role 0.
		assertEquals(1, ORTIMb6App.getApp().getSettings().getUserRole());
		// Right after login the study list is empty.
		assertTrue(names(list.findViewById(android.R.id.list)).isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheError() throws Exception {
		// With no class given, login stops after the click and looks for no started activity.
		login("Administrator", "4444", null);
		// The login screen stays, with its error.
		ShadowLooper.idleMainLooper();
		assertTrue(com.melmevel.android.b6.AppStart.screenText().contains(
				RuntimeEnvironment.getApplication().getString(R.string.ideWrongPassword)));
	}

	@Test
	public void studiesAreCreatedRenamedCopiedAndDeleted() throws Exception {
		StudienverwaltungActivity activity = login("Administrator", "444", StudienverwaltungActivity.class);
		ListView list = activity.findViewById(android.R.id.list);
		Shadows.shadowOf(activity).clickMenuItem(R.id.idmNew);
		typeStudy("Press", "Hall 1");
		Shadows.shadowOf(activity).clickMenuItem(R.id.idmNew);
		typeStudy("Lathe", "");
		// Lathe comes before Press although Press was created first: the list is in name order.
		assertEquals(List.of("Lathe", "Press"), names(list));
		// Position 1 is Press; its edit dialog opens with the text it was saved with.
		longClick(activity, 1, R.id.idmUpdate);
		assertEquals("Hall 1", ((EditText) dialog().findViewById(R.id.idtText)).getText().toString());
		typeStudy("Drill", "Hall 2");
		// Renaming Press to Drill moves it to position 0.
		assertEquals(List.of("Drill", "Lathe"), names(list));
		// Copies Drill as "Drill 2", then deletes position 0, which is still Drill, leaving the
		// copy and Lathe.
		longClick(activity, 0, R.id.idmCopy);
		typeStudy("Drill 2", "");
		longClick(activity, 0, R.id.idmDelete);
		press(DialogInterface.BUTTON_POSITIVE);
		// settle lets the deletion and the list's update finish before the names are read.
		settle();
		assertEquals(List.of("Drill 2", "Lathe"), names(list));
	}

	@Test
	public void aClickOpensTheStudyInTheTimeStudyScreen() throws Exception {
		StudienverwaltungActivity activity = login("Administrator", "444", StudienverwaltungActivity.class);
		Shadows.shadowOf(activity).clickMenuItem(R.id.idmNew);
		typeStudy("Press", "");
		ListView list = activity.findViewById(android.R.id.list);
		// A click on row 0 opens that study and starts the time study screen with its name in the
		// title.
		list.performItemClick(null, 0, 0);
		ZeitaufnahmeActivity study = started(activity, ZeitaufnahmeActivity.class);
		assertTrue(study.getTitle().toString().endsWith("Press"));
		assertEquals("Press", ORTIMb6App.getApp().getStudyService().getStudyName());
	}

	/**
	 * Password and repeat get the same value, so the two fields match.
	 */
	private static void typeUser(String name, String password) {
		((EditText) dialog().findViewById(R.id.idtUsername)).setText(name);
		((EditText) dialog().findViewById(R.id.idtNewPassword)).setText(password);
		((EditText) dialog().findViewById(R.id.idtNewPasswordRepeat)).setText(password);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void aUserIsAddedLogsInIsUpdatedAndDeleted() throws Exception {
		StudienverwaltungActivity list = login("Administrator", "444", StudienverwaltungActivity.class);
		Shadows.shadowOf(list).clickMenuItem(R.id.idmUserManager);
		UserManagerActivity users = started(list, UserManagerActivity.class);
		Shadows.shadowOf(users).clickMenuItem(R.id.idmNew);
		// Before anything is typed the dialog says that no password is entered.
		assertEquals(users.getString(R.string.ideNoPassword),
				((TextView) dialog().findViewById(R.id.idtErrorNewPassword)).getText().toString());
		// Enter in the repeat field checks the name too: a blank one is not taken.
		((EditText) dialog().findViewById(R.id.idtNewPassword)).setText("secret");
		EditText repeat = dialog().findViewById(R.id.idtNewPasswordRepeat);
		repeat.setText("secret");
		repeat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(users.getString(R.string.ideNameEmpty),
				((TextView) dialog().findViewById(R.id.idtErrorName)).getText().toString());
		typeUser("Anna", "secret");
		// The new user can log in, with role 0.
		assertTrue(login("Anna", "secret", StudienverwaltungActivity.class) != null);
		assertEquals(0, ORTIMb6App.getApp().getSettings().getUserRole());

		list = login("Administrator", "444", StudienverwaltungActivity.class);
		Shadows.shadowOf(list).clickMenuItem(R.id.idmUserManager);
		users = started(list, UserManagerActivity.class);
		ListView rows = users.findViewById(android.R.id.list);
		// The row position is taken as the user's index in UserFacade.
		int anna = UserFacade.getUserIndex("Anna");
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(anna), anna, anna);
		// The user's stored password shows only as dots.
		TextView password = users.findViewById(R.id.idtPassword);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		actionItem(users, R.id.idmUpdate);
		typeUser("Anna", "changed");
		// checkPassword accepts the new password, so the update stored it.
		assertTrue(UserFacade.checkPassword(UserFacade.getUser("Anna"), "Anna", "changed"));
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(anna), anna, anna);
		actionItem(users, R.id.idmDelete);
		press(DialogInterface.BUTTON_POSITIVE);
		// The user is gone at once, with no settle.
		assertNull(UserFacade.getUser("Anna"));
	}

	@Test
	public void theAdministratorSetsANewPasswordAtTheFirstLogin() throws Exception {
		// The first login starts the admin password screen, and login picks it out of the started
		// activities.
		UserManagerAdminActivity admin = login("Administrator", "444", UserManagerAdminActivity.class);
		// Coming back to the screen keeps the one dialog.
		ShadowLooper.idleMainLooper();
		// Runs onStart again as coming back to the screen would; still only one dialog must be
		// showing afterwards.
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(admin);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).distinct().count());
		typeUser("Administrator", "555");
		// Saving the new password closes the screen, and the next login works only with 555.
		assertTrue(admin.isFinishing());
		assertTrue(login("Administrator", "555", StudienverwaltungActivity.class) != null);
	}

	@Test
	public void theStorageFolderIsChosen() throws Exception {
		StudienverwaltungActivity activity = login("Administrator", "444", StudienverwaltungActivity.class);
		Shadows.shadowOf(activity).clickMenuItem(R.id.idmStorage);
		// The storage menu asks first; Yes launches the system folder picker.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
		Uri folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AStudies");
		// The picker's answer with a tree uri is kept in the settings as the storage uri, in
		// string form.
		Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(folder));
		assertEquals(folder.toString(), ORTIMb6App.getApp().getSettings().getStorageUri());
	}
}
