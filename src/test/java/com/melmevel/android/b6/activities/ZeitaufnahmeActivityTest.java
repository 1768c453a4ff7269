/*
 * Drives the time-study screen under Robolectric the way a user would. Before each test it logs
 * in, creates a study named Press in the study list and opens it, then works the screen's menus,
 * clock popups, section list and dialogs and checks the study model behind them. The three fields
 * are set before every test and shared by the helpers. The helpers wrap repeated gestures: a
 * clock's popup menu, a dialog field confirmed with OK, a section's long-press action, and
 * advancing the main looper by whole seconds, which is what gives measured values their length.
 */
package com.melmevel.android.b6.activities;

import static com.melmevel.android.b6.AppTestSupport.actionItem;
import static com.melmevel.android.b6.AppTestSupport.dialog;
import static com.melmevel.android.b6.AppTestSupport.login;
import static com.melmevel.android.b6.AppTestSupport.press;
import static com.melmevel.android.b6.AppTestSupport.settle;
import static com.melmevel.android.b6.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melmevel.android.b6.AppStart;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import unnamed.AaEntry;
import unnamed.ClockRef;
import unnamed.MeasuredValue;
import unnamed.ProtocolEntryLogger;
import unnamed.TimeStudy;

/** The time-study screen, with a study opened from the study list, through its own controls. */
@RunWith(RobolectricTestRunner.class)
public class ZeitaufnahmeActivityTest {

	/**
	 * The study list stays alive under the screen, so the rename test can pause and resume it to
	 * see the new name.
	 */
	private StudienverwaltungActivity list;
	private ZeitaufnahmeActivity screen;
	/**
	 * The study the app's study service holds after the screen opened; assertions read the model
	 * through it, not through views.
	 */
	private TimeStudy study;

	@Before
	public void openStudy() throws Exception {
		list = login("Administrator", "444", StudienverwaltungActivity.class);
		// The new-study menu opens a name dialog; its OK creates the study, and clicking row 0
		// opens it.
		Shadows.shadowOf(list).clickMenuItem(R.id.idmNew);
		((EditText) dialog().findViewById(R.id.idtName)).setText("Press");
		press(DialogInterface.BUTTON_POSITIVE);
		((ListView) list.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		// started fetches the activity that the list's click launched, so screen is the one the
		// list opened.
		screen = started(list, ZeitaufnahmeActivity.class);
		study = ORTIMb6App.getApp().getStudyService().getStudy();
	}

	/**
	 * Advancing the looper's clock is what makes time pass for the running clocks, so seconds(6)
	 * yields a 6 s value.
	 */
	private static void seconds(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	private void clockMenu(int index, int item) {
		ListView clocks = screen.findViewById(R.id.idlvUhren);
		// A real row view is passed because the click handler may read it; index doubles as
		// position and id.
		clocks.performItemClick(clocks.getAdapter().getView(index, null, clocks), index, index);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The popup's listener is called directly with the wanted item, since the shadow popup is
		// not clicked on screen.
		Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		// Lets the work the menu item posted run before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Fills one field of the latest dialog and confirms it; the dialog must already be open.
	 */
	private void type(int field, String text) {
		((EditText) dialog().findViewById(field)).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void clocksAreCreatedNamedStartedAndStopped() {
		// Without clocks the clock list takes no room.
		assertEquals(0, ((ListView) screen.findViewById(R.id.idlvUhren)).getLayoutParams().height);
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmUhrNeu);
		type(R.id.idtName, "Fitter");
		// The first clock made takes index 0.
		ClockRef clock = study.getTimerByIndex(0);
		assertEquals("Fitter", clock.getName());
		clockMenu(0, R.id.idmUhrStarten);
		assertTrue(clock.isRunning());
		// The toast's pieces keep the spaces around the clock's number.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(" 1 "));
		// The clock runs 3 s before it is stopped, so stopping has a running clock to end.
		seconds(3);
		clockMenu(0, R.id.idmUhrStoppen);
		assertFalse(clock.isRunning());
	}

	@Test
	public void aClockMadeAtANumberInUseIsInsertedThereOnlyOnceConfirmed() {
		// A first clock, Fitter, takes number 1.
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmUhrNeu);
		type(R.id.idtName, "Fitter");
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmUhrNeu);
		AlertDialog properties = dialog();
		((EditText) properties.findViewById(R.id.idtName)).setText("Helper");
		((NumberPicker) properties.findViewById(R.id.idtUhrNr)).setValue(1);
		properties.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Answering no leaves the properties dialog open for another try.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(properties.isShowing());
		properties.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Answering yes inserts Helper at number 1 and pushes Fitter to number 2, index 1.
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(properties.isShowing());
		assertEquals("Helper", study.getTimerByIndex(0).getName());
		assertEquals(1, study.getTimerByIndex(0).getNumber());
		assertEquals("Fitter", study.getTimerByIndex(1).getName());
		assertEquals(2, study.getTimerByIndex(1).getNumber());
	}

	@Test
	public void aValueIsMovedToAnotherStartedClockInTheValuePanel() {
		// Quick start is expected to run the first clock; Helper, at index 1, is started by its
		// own menu.
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmSchnellstart);
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmUhrNeu);
		type(R.id.idtName, "Helper");
		clockMenu(1, R.id.idmUhrStarten);
		seconds(6);
		screen.onMesspunktClicked(null);
		// The measuring point offers a list; its first item is chosen to take the value.
		dialog().getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		MeasuredValue value = study.getElement((short) 1).getPosition();
		ClockRef helper = study.getTimerByIndex(1);
		// Before the spinner changes, the value sits on the other clock, not on Helper.
		assertFalse(helper.equals(value.getWorkCycle()));
		((Spinner) screen.findViewById(R.id.idspUhr)).setSelection(1);
		ShadowLooper.idleMainLooper();
		// Spinner position 1 in the value panel moves the value onto Helper.
		assertEquals(helper, value.getWorkCycle());
		study.getRecord().resetProtocolEntries();
		ProtocolEntryLogger last = new ProtocolEntryLogger(study.getRecord().getProtocolEntries()
				.get(study.getRecord().getProtocolEntries().size() - 1));
		// The move is logged as the last protocol entry, with type Z, the new clock and the clock
		// it left.
		assertEquals('Z', last.getType());
		assertEquals(helper, last.getClock());
		assertEquals(study.getTimerByIndex(0), last.getOldClock());
	}

	@Test
	public void sectionsAreNamedAndSetCyclicWithAReferenceQuantity() throws Exception {
		// Clicking the name field opens its dialog, which type fills and confirms.
		screen.findViewById(R.id.idtAAName).performClick();
		type(R.id.idtAAName, "Grip");
		// Toggling the cyclic box flips the section from the study's default, which the isCounted
		// assertion below checks.
		screen.findViewById(R.id.idcbZyklisch).performClick();
		// This click opens the reference-quantity dialog, whose field idtBM takes 2.5.
		screen.findViewById(R.id.idtZB).performClick();
		type(R.id.idtBM, "2.5");
		AaEntry section = study.getElement((short) 1);
		assertEquals("Grip", section.getName());
		assertEquals(!study.isCounted(), section.isRunning());
		assertEquals(2.5, section.getWeight(), 0.0);
		// The section's clock is the one chosen in its properties.
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmUhrNeu);
		type(R.id.idtName, "Fitter");
		// Opens the properties of the section in row 0, where spinner position 1 is the clock at
		// index 0.
		sectionAction(0, R.id.idmAAProperties);
		((Spinner) dialog().findViewById(R.id.idspUhr)).setSelection(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(study.getTimerByIndex(0), study.getElement((short) 1).getClockRef());
	}

	/**
	 * A click on a row selects that section as the one the panel shows.
	 */
	private void selectSection(int position) {
		ListView sections = screen.getListView();
		sections.performItemClick(null, position, position);
	}

	@Test
	public void measuringPointAndCycleKeysRecordValuesThatTheListShows() {
		// Sections 1 and 2 are named, and so cyclic, as new sections of this study are.
		selectSection(1);
		// Row 1 is section 2; naming it makes it cyclic as well.
		screen.findViewById(R.id.idtAAName).performClick();
		type(R.id.idtAAName, "Join");
		selectSection(0);
		// Back on section 1 the clocks start, so the measuring point goes there and the cycle key
		// goes on to section 2.
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmSchnellstart);
		seconds(6);
		screen.onMesspunktClicked(null);
		seconds(3);
		screen.onZyklusClicked(null);
		AaEntry first = study.getElement((short) 1);
		AaEntry second = study.getElement((short) 2);
		// Each key recorded exactly one value, one in each section.
		assertEquals(1, first.getMeasuredCount());
		assertEquals(1, second.getMeasuredCount());
		// The list shows the values of the selected section, the second: N = 2, 3 s = 5 x 1/100 min.
		assertTrue(AppStart.screenText().contains("\nN\n2\n5\n"));
	}

	@Test
	public void lgBmBracketAndPlusAreSetOnAValueThroughTheirDialogs() {
		// After 6 s the measuring point gives section 1 a value that the dialogs below change.
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmSchnellstart);
		seconds(6);
		screen.onMesspunktClicked(null);
		// A value's own reference quantity counts in a section that is not cyclic.
		screen.findViewById(R.id.idcbZyklisch).performClick();
		screen.onLgClicked(null);
		// 300 is rejected: the range error shows and the dialog must be opened again.
		type(R.id.idtLg, "300");
		assertTrue(AppStart.screenText().contains(screen.getString(R.string.ideLgOutOfRange)));
		screen.onLgClicked(null);
		// 110 is accepted and read back through getValueOrZero.
		type(R.id.idtLg, "110");
		screen.onBMClicked(null);
		type(R.id.idtBM, "4");
		// Bracket and plus act on the same value; they set isMarked and isActive.
		screen.onKlammerClicked(null);
		screen.onPlusClicked(null);
		MeasuredValue value = study.getElement((short) 1).getPosition();
		assertEquals(110, value.getValueOrZero());
		assertEquals(4.0, value.getValue(), 0.0);
		assertTrue(value.isMarked());
		assertTrue(value.isActive());
	}

	@Test
	public void theStudyIsRenamed() {
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmStudieNameText);
		// The study's name is stored in its note and shown at the end of the title.
		type(R.id.idtName, "Press 2");
		assertEquals("Press 2", study.getNote());
		assertTrue(screen.getTitle().toString().endsWith("Press 2"));
		// Back in the study list, which shows the new name.
		screen.finish();
		// Pausing and resuming the list makes it reload, so row 0 shows the new name.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		ListView studies = list.findViewById(android.R.id.list);
		assertEquals("Press 2", ((TextView) studies.getAdapter().getView(0, null, studies)).getText().toString());
	}

	/**
	 * Long-pressing a row starts the section action mode; the item is then chosen there and settle
	 * lets its work finish.
	 */
	private void sectionAction(int position, int item) throws InterruptedException {
		ListView sections = screen.getListView();
		// The row's view is built from the adapter so the listener gets a real view.
		sections.getOnItemLongClickListener().onItemLongClick(sections, sections.getAdapter()
				.getView(position, null, sections), position, position);
		actionItem(screen, item);
		settle();
	}

	private String name(int number) {
		AaEntry section = study.getElement((short) number);
		// Null when no section exists at that number, as after an insert or delete.
		return section == null ? null : section.getName();
	}

	@Test
	public void sectionsAreInsertedMovedCopiedAndDeleted() throws Exception {
		// Names sections 1 to 3 AA1, AA2 and AA3 through rows 0 to 2.
		for (int position = 0; position < 3; position++) {
			selectSection(position);
			screen.findViewById(R.id.idtAAName).performClick();
			type(R.id.idtAAName, "AA" + (position + 1));
		}
		// Inserting at row 1 empties section 2 and moves AA2 to 3 and AA3 to 4.
		sectionAction(1, R.id.idmAAEinfuegen);
		assertNull(name(2));
		assertEquals("AA3", name(4));
		// Row 2 is now the empty section 3? No: row 2 holds AA2 at number 3, and dialog item 1
		// moves it to number 2.
		sectionAction(2, R.id.idmAAVerschieben);
		dialog().getListView().performItemClick(null, 1, 1);
		settle();
		assertEquals("AA2", name(2));
		// AA1 in row 0 is copied to dialog item 6, section 7.
		sectionAction(0, R.id.idmAAKopieren);
		dialog().getListView().performItemClick(null, 6, 6);
		settle();
		assertEquals("AA1", name(7));
		// Row 6 is section 7, the copy; deleting it needs the confirmation's OK.
		sectionAction(6, R.id.idmAALoeschen);
		press(DialogInterface.BUTTON_POSITIVE);
		assertNull(name(7));
		// Moving down stops at the last section.
		((SearchView) screen.findViewById(R.id.idbAASearch)).setQuery("1000", true);
		// The search picks section 1000; after moveDown the name field still starts with 1000.
		screen.moveDown();
		assertTrue(((TextView) screen.findViewById(R.id.idtAAName)).getText().toString().startsWith("1000"));
	}

	@Test
	public void theStatisticsPanelShowsTheStudysFigures() throws Exception {
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmSchnellstart);
		// Three values of 6, 9 and 6 s, each the time since the previous key press.
		for (int seconds : new int[] { 6, 9, 6 }) {
			seconds(seconds);
			screen.onMesspunktClicked(null);
		}
		// Opening the panel starts the figures; the loop below waits until they are shown.
		screen.findViewById(R.id.idlStatistik).performClick();
		// The figures are worked out on a thread of their own, then shown.
		View figures = screen.findViewById(R.id.idtlStatistik);
		// At most 300 settles, so the test cannot wait forever if the figures never appear.
		for (int i = 0; i < 300 && figures.getVisibility() != View.VISIBLE; i++) {
			settle();
		}
		String text = AppStart.screenText();
		// 6, 9 and 6 s are 10, 15 and 10 x 1/100 min: the mean is 11.67, n = 3.
		assertTrue(text, text.contains(screen.getString(R.string.idsStatistikDti) + String.format("\n%.2f\n", 11.67)));
		assertTrue(text, text.contains(screen.getString(R.string.idsStatistikN) + "\n3\n"));
	}

	@Test
	public void theStudyTotalAskedTwiceLeavesTheScreenMeasuring() throws Exception {
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmSchnellstart);
		seconds(6);
		screen.onMesspunktClicked(null);
		// The study total is asked for twice in a row; each request is settled before the next.
		for (int time = 0; time < 2; time++) {
			Shadows.shadowOf(screen).clickMenuItem(R.id.idmGesamtEpsilon);
			settle();
		}
		// The wait overlay is gone after both, and a later measuring point still counts, giving
		// section 1 two values.
		assertEquals(View.GONE, screen.findViewById(R.id.idrlWait).getVisibility());
		seconds(3);
		screen.onMesspunktClicked(null);
		assertEquals(2, study.getElement((short) 1).getMeasuredCount());
		// Leaving the screen while the total is worked out frees the right-hand buttons.
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmGesamtEpsilon);
		// Runs the fragment work from the menu before leaving, and again after, so the leave takes
		// effect at once.
		screen.getFragmentManager().executePendingTransactions();
		InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(screen);
		screen.getFragmentManager().executePendingTransactions();
		settle();
		// The first right-hand button is enabled again, not left locked by the unfinished total.
		assertTrue(((ListView) screen.findViewById(R.id.idlvRMenuButtons)).getAdapter().isEnabled(0));
	}

	@Test
	public void theStudyOptionsOpenAndTheirChangeShowsOnReturn() {
		Shadows.shadowOf(screen).clickMenuItem(R.id.idmOptions);
		// The options screen is built by hand from the intent the menu asked to start for a
		// result.
		android.content.Intent intent = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		com.melmevel.android.b6.activities.options.StudieOptionsActivity options = org.robolectric.Robolectric
				.buildActivity(com.melmevel.android.b6.activities.options.StudieOptionsActivity.class, intent)
				.setup().get();
		((android.widget.Spinner) options.findViewById(R.id.idspOptionZeiteinheit)).setSelection(0);
		ShadowLooper.idleMainLooper();
		options.onBackPressed();
		// The result the options set on back is handed back to the screen, which then shows the
		// new unit.
		Shadows.shadowOf(screen).receiveResult(intent, Shadows.shadowOf(options).getResultCode(),
				Shadows.shadowOf(options).getResultIntent());
		assertEquals("s", ((TextView) screen.findViewById(R.id.idtZeiteinheit)).getText().toString());
	}
}
