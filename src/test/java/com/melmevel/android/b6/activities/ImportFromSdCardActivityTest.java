/*
 * Tests the import screen against a temporary folder served as a document tree. fillFolder writes
 * three renamed copies of one study JSON plus a text file, then logs in. open can point the
 * storage uri at the served folder; it then starts the import screen with the intent the study
 * list sent and settles. Rows are found by their shown text. studies() hands the screen's result
 * back to the list and reads the study names from the management service.
 */
package com.melmevel.android.b6.activities;

import static com.melmevel.android.b6.AppTestSupport.actionItem;
import static com.melmevel.android.b6.AppTestSupport.dialog;
import static com.melmevel.android.b6.AppTestSupport.login;
import static com.melmevel.android.b6.AppTestSupport.press;
import static com.melmevel.android.b6.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melmevel.android.b6.DirectoryDocumentsProvider;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.b6.service.StudienlistElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.TimeStudy;

/** The import screen, started from the study list over a storage folder of the test. */
@RunWith(RobolectricTestRunner.class)
public class ImportFromSdCardActivityTest {

	private File folder;
	private StudienverwaltungActivity list;
	/**
	 * The list's request, kept so that studies() can answer that same request.
	 */
	private Intent intent;
	/**
	 * Kept so that a test can recreate the screen as a turn of the device would.
	 */
	private ActivityController<ImportFromSdCardActivity> controller;
	private ImportFromSdCardActivity screen;

	@Before
	public void fillFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = Files.createTempDirectory("studies").toFile();
		String montage;
		try (InputStream in = getClass().getResourceAsStream("/studies/montage.json")) {
			montage = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Each copy renames the study inside by replacing the quoted "Montage"; for example,
		// Lathe.json holds a study named "Lathe". With notes.txt the folder holds four files.
		for (String name : new String[] { "Montage", "Lathe", "Press" }) {
			Files.write(new File(folder, name + ".json").toPath(),
					montage.replace("\"Montage\"", "\"" + name + "\"").getBytes(StandardCharsets.UTF_8));
		}
		Files.write(new File(folder, "notes.txt").toPath(), "notes".getBytes(StandardCharsets.UTF_8));
		list = login("Administrator", "444", StudienverwaltungActivity.class);
	}

	private void open(boolean withFolder) throws InterruptedException {
		// With false no folder is served and the storage uri in the settings is left unchanged.
		if (withFolder) {
			ORTIMb6App.getApp().getSettings().setStorageUri(DirectoryDocumentsProvider.serve(folder).toString());
		}
		Shadows.shadowOf(list).clickMenuItem(R.id.idmImport);
		intent = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
		controller = Robolectric.buildActivity(ImportFromSdCardActivity.class, intent).setup();
		screen = controller.get();
		// settle lets the screen's background work finish, so the rows are in place before they
		// are read.
		settle();
	}

	private ListView rows() {
		return screen.findViewById(android.R.id.list);
	}

	private int row(String name) {
		ListView rows = rows();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each row's view is a TextView showing the file name; a name that no row shows fails
			// with that name.
			if (name.equals(((TextView) rows.getAdapter().getView(i, null, rows)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	/** A tap on a row imports it, as the screen does without a selection. */
	private void tap(String name) throws InterruptedException {
		int position = row(name);
		// The item view comes from the adapter, and the position doubles as the id.
		rows().performItemClick(rows().getAdapter().getView(position, null, rows()), position, position);
		settle();
	}

	/** The study list, as it shows when the import screen returns. */
	private List<String> studies() {
		// Gives the screen's result code to the list as the answer to its request, then runs the
		// list's resume, as the screen's return would.
		Shadows.shadowOf(list).receiveResult(intent, Shadows.shadowOf(screen).getResultCode(), null);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		List<String> names = new ArrayList<>();
		for (StudienlistElement study : ORTIMb6App.getApp().getManagementService().getIndex()) {
			names.add(study.getName());
		}
		return names;
	}

	@Test
	public void theFilesAreListedAndOneIsImported() throws Exception {
		open(true);
		// Four rows: the three studies and notes.txt, so a file of any kind is listed.
		assertEquals(4, rows().getAdapter().getCount());
		tap("Lathe");
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
		assertEquals(List.of("Lathe"), studies());
	}

	@Test
	public void aStudyOfTheSameNameIsReplacedOnYes() throws Exception {
		open(true);
		tap("Lathe");
		assertEquals(List.of("Lathe"), studies());
		// The second import of "Lathe" finds the study already stored, which brings up the
		// question of the test below.
		open(true);
		tap("Lathe");
		// The question outlives a turn of the device.
		screen = controller.recreate().get();
		settle();
		// Yes on the recreated screen replaces the study, so one study named Lathe remains, not
		// two.
		press(DialogInterface.BUTTON_POSITIVE);
		settle();
		assertEquals(List.of("Lathe"), studies());
		assertEquals(1, TimeStudy.loadAll().size());
	}

	@Test
	public void exactlyTheCheckedFilesAreImported() throws Exception {
		open(true);
		for (String name : new String[] { "Montage", "Lathe", "Press" }) {
			int position = row(name);
			// A new View is passed when the list has no child laid out.
			rows().getOnItemLongClickListener().onItemLongClick(rows(), rows().getChildAt(0) == null
					? new View(screen) : rows().getChildAt(0), position, position);
		}
		int lathe = row("Lathe");
		// A second long click on Lathe unchecks it, so only Montage and Press stay checked.
		rows().getOnItemLongClickListener().onItemLongClick(rows(), new View(screen), lathe, lathe);
		actionItem(screen, R.id.idmImport);
		settle();
		List<String> names = studies();
		// Sorted, because the test does not depend on the order of import.
		Collections.sort(names);
		assertEquals(List.of("Montage", "Press"), names);
	}

	@Test
	public void aFileIsDeletedFromTheFolder() throws Exception {
		open(true);
		int press = row("Press");
		rows().getOnItemLongClickListener().onItemLongClick(rows(), new View(screen), press, press);
		// A row checked and unchecked again is not counted.
		int lathe = row("Lathe");
		for (int time = 0; time < 2; time++) {
			rows().getOnItemLongClickListener().onItemLongClick(rows(), new View(screen), lathe, lathe);
		}
		actionItem(screen, R.id.idmDelete);
		// The question counts one study, Press, since Lathe was checked and unchecked.
		assertEquals(String.format(screen.getString(R.string.idqDeleteStudien), "1"),
				Shadows.shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		settle();
		assertFalse(new File(folder, "Press.json").exists());
		// The listing drops the deleted file: three rows remain.
		assertEquals(3, rows().getAdapter().getCount());
	}

	@Test
	public void withoutAFolderTheScreenSaysSo() throws Exception {
		open(false);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.idtNoSDCard).getVisibility());
	}

	@Test
	public void aFileOfAnotherKindGivesTheErrorMessage() throws Exception {
		open(true);
		// notes.txt holds no study: the toast carries the error and no study is stored.
		tap("notes.txt");
		assertTrue(ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.ideFileIsNoStudie)));
		assertTrue(TimeStudy.loadAll().isEmpty());
	}
}
