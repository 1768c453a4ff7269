/*
 * Settings screen that reads each option from the app's AppSettings, shows it in a checkbox,
 * spinner, seek bar or list, and saves each user change straight back through listeners; a few
 * values go through abstract getters and setters that subclasses implement. onCreate finds the
 * views and runs the init methods. Only on a fresh start does it load the menu button order,
 * length range and heights from settings; after a recreation, onRestoreInstanceState rebuilds the
 * lists from the Bundle written by onSaveInstanceState. The menu button list can be reordered by
 * dragging: a touch on a row's handle starts a platform drag whose local state is a Holder with
 * the item's current position, and onDrag moves the item one swap at a time as the pointer passes
 * over rows. Back stores the list-based settings, and onDestroy applies a changed language.
 */
package com.melmevel.android.b6.activities.options;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.b6.activities.MelmevelActivity;
import com.melmevel.android.b6.activities.PanasonicButtonAndEntry;
import com.melmevel.android.b6.activities.RMenuEntry;
import com.melmevel.android.b6.activities.StartupActivity;
import com.melmevel.android.b6.dialogs.OptionsDoubleDialog;
import com.melmevel.android.widget.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import unnamed.AppConstants;
import unnamed.AppSettings;
import unnamed.BaseListAdapter;
import unnamed.ClockSnapshot;
import unnamed.DialogResultListener;
import unnamed.Holder;
import unnamed.IntPair;

/**
 * Also receives the drag events of the menu button list and the results of the number dialogs
 * opened by showDoubleDialog.
 */
public abstract class OptionsActivity
	extends MelmevelActivity
	implements OnDragListener, DialogResultListener
{
	/**
	 * Label of the ClipData built in startRMButtonDrag.
	 */
	protected final static String DRAGNDROP_RMENU_BUTTON = "rmenu_button";

	/**
	 * Bundle keys that carry the unsaved range, list order and key map across a recreation of the
	 * activity.
	 */
	protected static final String SAVED_RMENU_MIN_LG = "rmenu_min_lg";
	protected static final String SAVED_RMENU_MAX_LG = "rmenu_max_lg";
	protected static final String SAVED_RMENU_BUTTONS = "rmenu_buttons";
	protected static final String SAVED_PANASONIC_BUTTONS = "panasonic_buttons";

	/**
	 * Menu buttons in display order. Whether each one is visible is not stored here but in the
	 * list view's checked state at the same index.
	 */
	protected ArrayList<RMenuItem> rMenuButtonIDs;
	protected ArrayList<panasonicItem> panasonicButtonIDs;
	/**
	 * One pair per Panasonic button, at the same index as panasonicButtonIDs: first is the
	 * selected type spinner position, second is the number typed for it, or 0 when there is none.
	 */
	protected ArrayList<IntPair> panasonicBtnsMap;
	protected ListView listViewRMButtons;
	protected ListView listViewPanasonicButtons;

	/**
	 * Language in effect when the screen opened. onDestroy compares it with the saved language to
	 * detect a change, and getStringFromNewLocale switches the resources back to it.
	 */
	private Locale locale;

	/**
	 * Spinner positions for the two-choice options. Each listener turns the selected position back
	 * into a boolean by comparing it with these.
	 */
	private static final int INDEX_KLEIN_N = 0;
	private static final int INDEX_GROSS_N = 1;

	protected static final int INDEX_VORWAERTS = 0;
	protected static final int INDEX_RUECKWAERTS = 1;

	protected static final int INDEX_EINZELZEIT = 0;
	protected static final int INDEX_FZEIT = 1;

	protected static final int INDEX_VOR_MESSPUNKT = 0;
	protected static final int INDEX_NACH_MESSPUNKT = 1;

	/**
	 * Spinner order for the time unit. initZeiteinheit finds the current value's index here, and
	 * the listener reads the selected index back out of this array.
	 */
	private static final ClockSnapshot[] OPTIONS_ZE =
	{
		ClockSnapshot.Sek,
		ClockSnapshot.HM,
		ClockSnapshot.TM,
		ClockSnapshot.ZTH,
		ClockSnapshot.TMU,
	};

	/**
	 * Number of steps on the min and max seek bars. Because value = 40 + 5 × progress, progress 0
	 * to 32 covers 40 to 200.
	 */
	private static final short SEEK_BAR_MAX = 32;

	protected short minLg;
	protected short maxLg;
	/**
	 * Values shown in the alpha and epsilon fields. After start-up they change only through
	 * onDialogResult.
	 */
	protected double alpha;
	protected String serialNumber;
	protected double zielEpsilon;
	/**
	 * Heights in pixels set by the two height seek bars; feedback is the haptic seek bar step,
	 * from 0 to 8.
	 */
	private int rMenuButtonHeight;
	private int aaHeight;
	private int feedback;
	/**
	 * Pixels per notch for the two height seek bars, computed in the initSeekBar…Height methods.
	 * The display methods divide by them, so those init methods must run before any height is
	 * displayed.
	 */
	private int deltaAAHeight = 0;
	private int delta = 0;

	/**
	 * Dialog modes passed to OptionsDoubleDialog and matched again in onDialogResult.
	 */
	protected static final int DIALOG_ALPHA = 2000;
	protected static final int DIALOG_ZIEL_EPSILON = 2010;
	protected static final int DIALOG_SERIAL = 2020;

	protected AppSettings einstService;
	/**
	 * Intent that launched the screen, handed back unchanged as the result in onBackPressed.
	 */
	protected Intent data;
	protected Vibrator vibrator;

	protected CheckBox checkBoxAutoAwake;
	protected SeekBar seekBarMinLg;
	protected TextView textMinLg;
	protected SeekBar seekBarMaxLg;
	protected TextView textMaxLg;
	protected CheckBox checkBoxSleepMode;
	protected CheckBox checkBoxLockRotation;
	protected CheckBox checkBoxAllowVolumButtons;
	protected CheckBox checkBoxUsermanagement;
	protected Spinner spinnerAnzeigeMesswertNummer;
	protected TextView textHapticFeedback;
	protected SeekBar seekBarHapticFeedback;
	protected CheckBox checkBoxLgRueckfragen;
	protected Spinner spinnerSprache;
	protected Button rMenuButton;
	protected SeekBar seekBarRMenuButtonHeight;
	protected Button aaButton;
	protected SeekBar seekBarAAHeight;
	protected Spinner spinnerLgVorwaerts;
	protected Spinner spinnerZeiteinheit;
	protected Spinner spinnerAnzeigeFZeit;
	protected Spinner spinnerLgVergabe;

	/**
	 * The seek bar set-up calls must come before the init calls that display values, because the
	 * display methods use the seek bars and the per-notch deltas created there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_activity);
		// initialize service
		einstService = ORTIMb6App.getApp().getSettings();

		data = getIntent();

		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		// set up the title
		StringBuilder bob = new StringBuilder(getTitle().toString());
		// The title becomes the activity title, an en dash, and the options label.
		bob.append(" \u2013 ");
		bob.append(getString(R.string.idlOptions));
		setTitle(bob.toString());

		// label_studie_options aktualisieren
		TextView labelStudieOptions = (TextView)findViewById(R.id.idlStudieOptions);
		labelStudieOptions.setText(getStudieOptionsStringId());

		// Optionen sammeln
		spinnerLgVorwaerts = (Spinner)findViewById(R.id.idspOptionLgVorwaerts);

		spinnerZeiteinheit = (Spinner)findViewById(R.id.idspOptionZeiteinheit);

		spinnerAnzeigeFZeit = (Spinner)findViewById(R.id.idspOptionAnzeigeFZeit);

		spinnerLgVergabe = (Spinner)findViewById(R.id.idspOptionLgVergabe);

		checkBoxAutoAwake = (CheckBox)findViewById(R.id.idcbAutoAwake);

		checkBoxLockRotation = (CheckBox)findViewById(R.id.idcbLockRotation);
		checkBoxAllowVolumButtons = (CheckBox)findViewById(R.id.idcbAllowVolumButtons);
		checkBoxSleepMode = (CheckBox)findViewById(R.id.idcbSleepMode);
		checkBoxUsermanagement = (CheckBox)findViewById(R.id.idcbUserManagement);

		listViewRMButtons = (ListView)findViewById(R.id.idlvRMenuButtons);
		// This activity's onDrag handles the drag events for the menu list; that is where the
		// dragged row is moved.
		listViewRMButtons.setOnDragListener(this);

		listViewPanasonicButtons = (ListView)findViewById(R.id.idlvPanasonicButtons);

		textMinLg = (TextView)findViewById(R.id.idtMinLg);
		// These create the seek bars and their listeners only. The values are shown later, by the
		// init methods or by onRestoreInstanceState.
		setSeekBarMinLg();
		textMaxLg = (TextView)findViewById(R.id.idtMaxLg);
		setSeekBarMaxLg();
		initSeekBarRMenuButtonHeight();
		initSeekBarAAHeight();

		spinnerAnzeigeMesswertNummer =
			(Spinner)findViewById(R.id.idspAnzeigeMesswertNummer);

		checkBoxLgRueckfragen = (CheckBox)findViewById(R.id.idcbLgRueckfragen);

		textHapticFeedback = (TextView)findViewById(R.id.idtHapticFeedback);
		seekBarHapticFeedback =
			(SeekBar)findViewById(R.id.idsbHapticFeedback);
		spinnerSprache = (Spinner)findViewById(R.id.idspOptionSprache);

		// Each init reads the current value, shows it, and then attaches a listener that saves
		// changes at once.
		initLgVorwaerts();
		initZeiteinheit();
		initAlpha();
		initZielEpsilon();
		initAnzeigeFZeit();
		initLgVorMesspunkt();
		initAutoAwake();
		initLockDeviceOrientation();
		initAllowVolumButtons();
		initSleepMode();
		initAnzeigeMesswertNummer();
		initLgRueckfragen();
		initHapticFeedback();
		initLocale();
		initUsermanagement();

		// On a fresh start the lists, range and heights come from settings. On recreation,
		// onRestoreInstanceState fills the lists and range from the Bundle instead.
		if (savedInstanceState == null)
		{
			initRMenuLgMinMax();
			initRMenuButtonHeight();
			initRMenuButtons(einstService.getRmenuButtonIds());
			// The key map list is built only on Panasonic devices. Elsewhere panasonicBtnsMap
			// stays null, and every later use checks the device first.
			if (getMyApplication().isPanasonicDevice())
				initPanasonicButtons(einstService.getButtonMap());
			initAAHeight();
		}
	}

	/**
	 * Saves the list-based settings, which, unlike the other options, are not written on each
	 * change. It then returns RESULT_OK with the launching intent.
	 */
	@Override
	public void onBackPressed()
	{
		einstService.setRmenuButtonIds(getRMenuButtons());
		// Only a Panasonic device has the key map on screen.
		if (getMyApplication().isPanasonicDevice())
			einstService.setButtonMap(getPanasonicBtnsMap());

		setResult(Activity.RESULT_OK, data);

		super.onBackPressed();
	}

	/**
	 * If the saved language differs from the one in effect at open, it is applied app-wide, and a
	 * long toast is shown with its text taken from the new language's resources.
	 */
	@Override
	public void onDestroy()
	{
		ORTIMb6App app = ORTIMb6App.getApp();
		Locale newLocale = app.getSettings().getLocale();

		if (!locale.equals(newLocale))
		{
			app.setLanguage(newLocale);

			Toast.makeText(
				this,
				getStringFromNewLocale(
					R.string.idsSpracheProgrammBeenden,
					newLocale),
				Toast.LENGTH_LONG)
				.show();
		}

		super.onDestroy();
	}

	/**
	 * Only result 1 counts as accepted. The number arrives under "value", is shown in the matching
	 * field and passed to the subclass setter. Other modes and results are ignored.
	 */
	@Override
	public void onDialogResult(int mode, int result, Bundle data)
	{
		switch (mode)
		{
			case DIALOG_ZIEL_EPSILON:
				if (result == 1)
				{
					zielEpsilon =
						data.getDouble("value");

					EditText textZielEpsilon =
						(EditText)findViewById(R.id.idtOptionZielEpsilon);
					textZielEpsilon.setText(String.valueOf(zielEpsilon));

					setZielEpsilon(zielEpsilon);
				}
				break;
			case DIALOG_ALPHA:
				if (result == 1)
				{
					alpha = data.getDouble("value");

					EditText textAlpha =
						(EditText)findViewById(R.id.idtOptionAlpha);
					textAlpha.setText(String.valueOf(alpha));

					setAlpha(alpha);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each phase reads the same Holder that startRMButtonDrag passed as local state, so the
	 * dragged item's current position carries over from one event to the next. Returning true for
	 * ACTION_DRAG_STARTED keeps this view receiving the later events. The drop itself needs no
	 * work, because the list is already reordered while the pointer moves.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event)
	{
		switch (event.getAction())
		{
			case DragEvent.ACTION_DRAG_STARTED:
				@SuppressWarnings("unchecked")
				Holder<Integer> fromPosition =
					(Holder<Integer>)event.getLocalState();

				startDrag(fromPosition);

				return true;

			case DragEvent.ACTION_DRAG_LOCATION:
				@SuppressWarnings("unchecked")
				Holder<Integer> toPosition =
					(Holder<Integer>)event.getLocalState();

				// pointToPosition maps the pointer's coordinates inside the list to an adapter
				// position, or to INVALID_POSITION when the pointer is not over a row.
				dragTo(
					toPosition,
					listViewRMButtons.pointToPosition(
						(int)event.getX(),
						(int)event.getY()));

				return true;

			case DragEvent.ACTION_DROP:
				return true;

			// Makes the row visible again whether or not the drop landed on the list.
			case DragEvent.ACTION_DRAG_ENDED:
				@SuppressWarnings("unchecked")
				Holder<Integer> position =
					(Holder<Integer>)event.getLocalState();

				stopDrag(position);
				return true;
		}

		return false;
	}

	/**
	 * Runs after onCreate on recreation. It replaces the lists with the saved order, visibility
	 * bits and key map, then shows the saved range.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		minLg = savedInstanceState.getShort(SAVED_RMENU_MIN_LG);
		maxLg = savedInstanceState.getShort(SAVED_RMENU_MAX_LG);

		initRMenuButtons(
			savedInstanceState.getIntArray(SAVED_RMENU_BUTTONS));

		if (getMyApplication().isPanasonicDevice())
		{
			// Turns the flat saved array back into pairs; getIntArrayFromMyIntPairArray shows the
			// layout.
			initPanasonicButtons(
				getMyIntPairArrayFromIntArray(
					savedInstanceState.getIntArray(SAVED_PANASONIC_BUTTONS)));
		}

		displayRMenuLgMinMax();
	}

	/**
	 * Saves the state not yet in settings, in the same form the settings use: menu ids with the
	 * high bit marking hidden items, and the key map flattened to ints.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putShort(SAVED_RMENU_MIN_LG, minLg);
		outState.putShort(SAVED_RMENU_MAX_LG, maxLg);
		outState.putIntArray(SAVED_RMENU_BUTTONS, getRMenuButtons());
		if (getMyApplication().isPanasonicDevice())
		{
			outState.putIntArray(
				SAVED_PANASONIC_BUTTONS,
				getIntArrayFromMyIntPairArray(getPanasonicBtnsMap()));
		}
	}

	/**
	 * Moves the dragged item from the Holder's position to the row under the pointer by swapping
	 * adjacent items, then stores the new position in the Holder. For example, going from 5 to 2
	 * calls moveRMButtonUp with 5, 4 and 3, which leaves the item at 2.
	 */
	private void dragTo(Holder<Integer> from, int to)
	{
		// position would be -1, if it wasn't over a child of the ListView
		if (to == ListView.INVALID_POSITION)
		{
			return;
		}

		// does the drag point reach near the first or last visible top-level
		// items?
		// if so, scroll up or down
		if (to > listViewRMButtons.getLastVisiblePosition() - 2)
		{
			listViewRMButtons.smoothScrollToPosition(to + 1);
		}
		else if (listViewRMButtons.getFirstVisiblePosition() + 2 > to)
		{
			listViewRMButtons.smoothScrollToPosition(to - 1);
		}

		// at follows the item's position as each swap moves it one step.
		int at = from.get();

		if (to < at)
		{
			while (to < at)
			{
				moveRMButtonUp(at--);
			}
		}
		else
		{
			while (to > at)
			{
				moveRMButtonDown(at++);
			}
		}

		from.set(to);
	}

	/**
	 * Flattens the pairs into [first0, second0, first1, second1, …]. For example, the pairs (3,0)
	 * and (9,250) become [3, 0, 9, 250].
	 */
	private int[] getIntArrayFromMyIntPairArray(ArrayList<IntPair> arr)
	{
		int[] result = new int[arr.size() * 2];
		for (int i = 0; i < arr.size(); i++)
		{
			result[i * 2] = arr.get(i).getFirst();
			result[(i * 2) + 1] = arr.get(i).getSecond();
		}
		return result;
	}

	private final ORTIMb6App getMyApplication()
	{
		return (ORTIMb6App)super.getApplication();
	}

	/**
	 * Reverse of getIntArrayFromMyIntPairArray. Integer halving drops a trailing element when the
	 * array length is odd.
	 */
	private ArrayList<IntPair> getMyIntPairArrayFromIntArray(int[] arr)
	{
		ArrayList<IntPair> result = new ArrayList<IntPair>(arr.length / 2);
		for (int i = 0; i < arr.length / 2; i++)
		{
			result.add(
				i,
				new IntPair(
					arr[i * 2],
					arr[(i * 2) + 1]));
		}
		return result;
	}

	private ArrayList<IntPair> getPanasonicBtnsMap()
	{
		return panasonicBtnsMap;
	}

	/**
	 * Returns the ids in display order. An item unchecked in the list gets the highest bit set,
	 * which makes the int negative, so one array holds both order and visibility. For example, a
	 * hidden id 4 becomes 0x80000004.
	 */
	private int[] getRMenuButtons()
	{
		int[] result = new int[rMenuButtonIDs.size()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = rMenuButtonIDs.get(i).id;
			if (!listViewRMButtons.isItemChecked(i))
				result[i] |= 0x80000000; // set the highest bit to mark the item as hidden
		}
		return result;
	}

	/**
	 * Both height seek bars start one pixel above the messbutton_height dimension, truncated to
	 * int.
	 */
	private int getSeekBarAAMin()
	{
		return (int)getResources().getDimension(R.dimen.messbutton_height) + 1;
	}

	private int getSeekBarRMenuMin()
	{
		return (int)getResources().getDimension(R.dimen.messbutton_height) + 1;
	}

	/**
	 * Switches the shared Resources configuration to loc just long enough to fetch one string,
	 * then switches it back to the field locale so the rest of the screen keeps the old language.
	 */
	private String getStringFromNewLocale(int strID, Locale loc)
	{
		final Resources res = getResources();
		final Configuration conf = res.getConfiguration();
		conf.locale = loc;
		res.updateConfiguration(conf, null);

		final String str = res.getString(strID);

		conf.locale = locale;
		res.updateConfiguration(conf, null);
		return str;
	}

	private void initAllowVolumButtons()
	{
		checkBoxAllowVolumButtons.setChecked(einstService.isAllowVolumeButtons());
		checkBoxAllowVolumButtons
			.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
				{
					einstService.setAllowVolumeButtons(isChecked);
				}
			});
	}

	/**
	 * Besides saving the setting, a change applies the lock at once through lockDeviceOrientation.
	 */
	private void initLockDeviceOrientation()
	{
		checkBoxLockRotation.setChecked(einstService.isLockDeviceOrientation());
		checkBoxLockRotation
			.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
				{
					einstService.setLockDeviceOrientation(isChecked);

					lockDeviceOrientation(isChecked);
				}
			});
	}

	/**
	 * Adds the saved ids to rMenuButtonIDs in order and records the indexes of the visible ones in
	 * checkedItems. It then adds each known id missing from the saved array, unchecked and in
	 * RMENU_BUTTON_IDS order, until the list holds as many items as there are known ids. For
	 * example, with known ids {1,2,3} and saved [3, 0x80000001], the list is 3 (checked), 1, and
	 * then 2 added as hidden.
	 */
	private void initRMenuButtons(int[] savedArray, HashSet<Integer> checkedItems)
	{
		int idCount = AppConstants.RMENU_BUTTON_IDS.length;
		int savedArrayLength = savedArray.length;
		HashSet<Integer> idSet = new HashSet<Integer>();
		for (int i = 0; i < savedArrayLength; i++)
		{
			int id = savedArray[i] & Integer.MAX_VALUE; // remove the highest
														// bit which could be
														// 1 signaling that this
														// item is invisible
			rMenuButtonIDs.add(new RMenuItem(id));
			idSet.add(id);
			// A value equal to its masked form had no high bit set, so the item is visible.
			if (id == savedArray[i])
			{
				checkedItems.add(i);
			}
		}

		int j = 0;
		// savedArrayLength counts the items now in the list, so the loop stops once that count
		// reaches the number of known ids.
		while (j < idCount && savedArrayLength < idCount)
		{
			if (!idSet.contains(AppConstants.RMENU_BUTTON_IDS[j]))
			{
				rMenuButtonIDs.add(new RMenuItem(AppConstants.RMENU_BUTTON_IDS[j]));
				savedArrayLength++;
			}
			j++;
		}
	}

	/**
	 * Besides saving the setting, a change applies the mode at once through setSleepMode.
	 */
	private void initSleepMode()
	{
		checkBoxSleepMode.setChecked(einstService.isSleepModus());
		checkBoxSleepMode
			.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
				{
					einstService.setSleepModus(isChecked);
					setSleepMode(isChecked);
				}
			});
	}

	/**
	 * The checkbox can be changed only when the settings report user role 1. Otherwise it is
	 * disabled but still shows the stored value.
	 */
	private void initUsermanagement()
	{
		if (einstService.getUserRole() != 1)
			checkBoxUsermanagement.setEnabled(false);

		checkBoxUsermanagement.setChecked(einstService.isUserManagementOption());
		checkBoxUsermanagement
			.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
				{
					einstService.setUserManagement(isChecked);
				}
			});
	}

	/**
	 * Schedules StartupActivity through AlarmManager 500 ms from now, with FLAG_CANCEL_CURRENT
	 * replacing an earlier pending intent with the same id, and then ends the process with
	 * System.exit.
	 */
	private void killApp()
	{
		final Intent intent = new Intent(getBaseContext(), StartupActivity.class);
		final int pendingIntentId = 123456;
		final PendingIntent pendingIntent =
			PendingIntent
				.getActivity(
					getBaseContext(),
					pendingIntentId,
					intent,
					PendingIntent.FLAG_CANCEL_CURRENT);

		final AlarmManager mgr =
			(AlarmManager)getBaseContext().
				getSystemService(Context.ALARM_SERVICE);
		mgr.set(
			AlarmManager.RTC,
			System.currentTimeMillis() + 500, pendingIntent);
		System.exit(0);
	}

	/**
	 * Swaps the item at position with its neighbour above (up) or below, and swaps their checked
	 * states so visibility moves with the item. Both rows must be on screen, because their views
	 * are looked up among the visible children.
	 */
	private void moveRMButton(int position, boolean up)
	{
		final int step = up ? -1 : 1;

		// swap the objects
		RMenuItem from = rMenuButtonIDs.get(position);
		rMenuButtonIDs.set(position, rMenuButtonIDs.get(position + step));
		rMenuButtonIDs.set(position + step, from);

		// swap the visibility states
		boolean visible = listViewRMButtons.isItemChecked(position);
		listViewRMButtons.setItemChecked(
			position,
			listViewRMButtons.isItemChecked(position + step));
		listViewRMButtons.setItemChecked(
			position + step,
			visible);

		// keep the dragged item hidden at its new place
		int chi = position - listViewRMButtons.getFirstVisiblePosition();

		listViewRMButtons.getChildAt(chi).setAlpha(1);
		listViewRMButtons.getChildAt(chi + step).setAlpha(0);

		// refresh the display
		((RMenuAdapter)listViewRMButtons.getAdapter())
			.notifyDataSetChanged();
	}

	private void moveRMButtonDown(int position)
	{
		moveRMButton(position, false);
	}

	private void moveRMButtonUp(int position)
	{
		moveRMButton(position, true);
	}

	/**
	 * Sets maxLg = 40 + 5 × progress, so progress 12 gives 100. If that drops below minLg, minLg
	 * is lowered to match, so the range never inverts. displayRMenuLgMinMax then moves the other
	 * bar; its listener fires when its progress changes, which saves the adjusted value too.
	 */
	private void setSeekBarMaxLg()
	{
		seekBarMaxLg = (SeekBar)findViewById(R.id.idsbMaxLg);

		seekBarMaxLg.setMax(SEEK_BAR_MAX);
		seekBarMaxLg.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { /* ignored */}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { /* ignored */}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
			{
				maxLg = (short)((progress * 5) + 40);

				if (minLg > maxLg)
				{
					minLg = maxLg;
				}

				displayRMenuLgMinMax();
				einstService.setRmenuMaxLg(maxLg);
			}
		});
	}

	/**
	 * Mirror of setSeekBarMaxLg: minLg = 40 + 5 × progress, and maxLg is raised to match when the
	 * new minimum exceeds it.
	 */
	private void setSeekBarMinLg()
	{
		seekBarMinLg = (SeekBar)findViewById(R.id.idsbMinLg);

		seekBarMinLg.setMax(SEEK_BAR_MAX);
		seekBarMinLg.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { /* ignored */}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { /* ignored */}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
			{
				minLg = (short)((progress * 5) + 40);

				if (maxLg < minLg)
				{
					maxLg = minLg;
				}

				displayRMenuLgMinMax();
				einstService.setRmenuMinLg(minLg);
			}
		});
	}

	/**
	 * Hides the row under the drag shadow so the item appears lifted out of the list. stopDrag
	 * makes it opaque again.
	 */
	private void startDrag(Holder<Integer> position)
	{
		int chi = position.get() - listViewRMButtons.getFirstVisiblePosition();
		View elem = listViewRMButtons.getChildAt(chi);
		elem.setAlpha(0);
	}

	private void stopDrag(Holder<Integer> position)
	{
		int chi = position.get() - listViewRMButtons.getFirstVisiblePosition();
		View elem = listViewRMButtons.getChildAt(chi);
		elem.setAlpha(1);
	}

	/**
	 * Subclass hooks: the getters fill the controls in onCreate, the setters receive user changes,
	 * and the two …Changeable methods decide whether the matching spinners are enabled.
	 */
	protected abstract double getAlpha();

	protected abstract boolean getAskForSerialAgain();

	protected abstract boolean getLgVorwaerts();

	protected abstract String getSerialNumber();

	protected abstract int getStudieOptionsStringId();

	protected abstract ClockSnapshot getZeiteinheitErfassung();

	protected abstract double getZielEpsilon();

	protected abstract boolean isLgVorwaertsChangeable();

	protected abstract boolean isZeiteinheitErfassungChangeable();

	protected abstract void setAlpha(double alpha);

	protected abstract void setAskForSerialAgain(boolean askForSerialAgain);

	protected abstract void setLgVorwaerts(boolean lgVorwaerts);

	protected abstract void setSerialNumber(String serialNumber);

	protected abstract void setZeiteinheitErfassung(
		ClockSnapshot zeiteinheitErfassung);

	protected abstract void setZielEpsilon(double zielEpsilon);

	/**
	 * One row per Panasonic button, with a label, a number field and a type spinner, all bound to
	 * the pair at the same index in panasonicBtnsMap.
	 */
	protected class PanasonicButtonsAdapter
		extends BaseListAdapter
	{
		@Override
		public int getCount()
		{
			return panasonicButtonIDs.size();
		}

		@Override
		public long getItemId(int position)
		{
			return panasonicButtonIDs.get(position).id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// existing rows are reused as they are for the position they were built for
			if (convertView != null && Integer.valueOf(position).equals(convertView.getTag()))
			{
				return convertView;
			}

			// Otherwise a new row is inflated and tagged with its position for the reuse check
			// above.
			convertView =
				(LinearLayout)TextView.inflate(
					getBaseContext(),
					R.layout.options_panasonicbuttons_list_item,
					null);
			convertView.setTag(position);

			// skip the setup while the button data is missing
			if (panasonicBtnsMap == null
				|| panasonicButtonIDs == null
				|| panasonicBtnsMap.size() == 0
				|| panasonicButtonIDs.size() == 0)
				return convertView;

			TextView label = (TextView)((LinearLayout)convertView).getChildAt(0);
			label.setText(panasonicButtonIDs.get(position).text);

			final EditText valueField =
				(EditText)((LinearLayout)convertView).getChildAt(1);
			// The number field starts hidden. The spinner listener shows it only for type 9.
			valueField.setVisibility(View.INVISIBLE);

			InputFilterMinMax[] minMaxFilter = new InputFilterMinMax[1];
			minMaxFilter[0] = new InputFilterMinMax(0, 10000);
			// Limits the typed number with InputFilterMinMax, using the bounds 0 and 10000.
			valueField.setFilters(minMaxFilter);

			PanasonicEntryWatcher watcher = new PanasonicEntryWatcher(position);
			valueField.addTextChangedListener(watcher);

			// A stored 0 leaves the field empty. A nonzero number is written with the watcher
			// detached, so filling the field does not write back into the map.
			if (panasonicBtnsMap.get(position).getSecond().intValue() != 0)
			{
				Log.e("mytag", "getView: !((panasonicBtnsMap.get(position)).getValue().equals(\"0\")) ");
				valueField.removeTextChangedListener(watcher);
				valueField.setText(panasonicBtnsMap.get(position).getSecond().toString());
				valueField.addTextChangedListener(watcher);
			}

			Spinner typeSpinner =
				(Spinner)((LinearLayout)convertView).getChildAt(2);
			// The spinner position is the pair's first value.
			typeSpinner.setSelection(panasonicBtnsMap.get(position).getFirst());

			typeSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
						int choice, long id)
					{
						// Ignores selections for positions beyond the current map size.
						if (panasonicBtnsMap.size() > position)
						{
							panasonicBtnsMap.get(position).setFirst(choice);

							if (choice == 9)
							{
								valueField.setVisibility(View.VISIBLE);
							}
							else
							{
								// For any other type, the stored number is reset to 0 and the soft
								// keyboard is closed.
								valueField.setVisibility(View.INVISIBLE);
								panasonicBtnsMap.get(position)
									.setSecond(0);
								InputMethodManager imm =
									(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
									view.getWindowToken(),
									0);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
						// ignored
					}
				});

			return convertView;
		}

	}

	/**
	 * Each bind attaches a new touch listener holding this row's position, so a recycled row
	 * always drags the item it currently shows. The checked state shown by the row is kept by the
	 * ListView.
	 */
	protected class RMenuAdapter
		extends BaseListAdapter
	{
		@Override
		public int getCount()
		{
			return rMenuButtonIDs.size();
		}

		@Override
		public long getItemId(int position)
		{
			return rMenuButtonIDs.get(position).id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = (CheckableLinearLayout)TextView
					.inflate(
						getBaseContext(),
						R.layout.options_rmenu_list_item,
						null);
			}
			final CheckableLinearLayout row = (CheckableLinearLayout)convertView;
			CheckedTextView label =
				(CheckedTextView)row.getChildAt(0);
			label.setText(rMenuButtonIDs.get(position).text);

			row.getChildAt(1).setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Only the row's second child acts as a drag handle. Returning false leaves
					// the touch for the view's normal handling.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						startRMButtonDrag(position, row);
					}

					return false;
				}
			});

			return row;
		}
	}

	/**
	 * The row is drawn once into a bitmap filled with the highlight colour, so the shadow looks
	 * the same even after the original row is hidden.
	 */
	protected class RMenuButtonDragShadowBuilder
		extends View.DragShadowBuilder
	{
		private Bitmap dragImage;

		public RMenuButtonDragShadowBuilder(View listViewItem)
		{
			dragImage = Bitmap
				.createBitmap(
					listViewItem.getWidth(),
					listViewItem.getHeight(),
					Bitmap.Config.ARGB_8888);
			dragImage.eraseColor(getResources().getColor(R.color.background_highlight));

			Canvas c = new Canvas(dragImage);

			listViewItem.draw(c);
		}

		@Override
		public void onDrawShadow(Canvas canvas)
		{
			canvas.drawBitmap(dragImage, 0, 0, null);
		}

		@Override
		public void onProvideShadowMetrics(Point shadowSize, Point touchPoint)
		{
			shadowSize.set(dragImage.getWidth(), dragImage.getHeight());
			// The finger is placed 40 px left of the right edge and 20 px above the vertical
			// middle; for a 400 × 100 row that is (360, 30).
			touchPoint.set(shadowSize.x - 40, (shadowSize.y / 2) - 20);
		}
	}

	/**
	 * This class represents a Panasonic Button as a data type.
	 * It contains the button id and its translated string
	 */
	protected class panasonicItem
	{
		int id;
		String text;

		/**
		 * Ids count from 1, as created in initPanasonicButtons. The label is resolved once, when
		 * the item is built.
		 */
		panasonicItem(int id)
		{
			this.id = id;
			text = getString(PanasonicButtonAndEntry.getButtonTextId(id));
		}
	}

	/**
	 * This class represents a rightMenu button as a data type.
	 * It contains the button id and its translated string
	 */
	protected class RMenuItem
	{
		int id;
		String text;

		/**
		 * Only id 6 gets an ellipsis appended to its label.
		 */
		RMenuItem(int btnId)
		{
			id = btnId;
			String resText = getString(RMenuEntry.getButtonTextId(id));

			if (id == 6)
			{
				resText = resText + "\u2026";
			}

			text = resText;
		}
	}

	/**
	 * Writes the typed number into the second value of the pair at position; empty text or "0"
	 * stores 0. It relies on panasonicBtnsMap being set before text changes.
	 */
	private class PanasonicEntryWatcher
		implements TextWatcher
	{
		int position = 0;

		PanasonicEntryWatcher(int position)
		{
			this.position = position;
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			Log.e("mytag", "afterTextChanged: editable: " + s.toString() + " mposition: " + position);
			if (!(s.toString().equals("") || s.toString().equals("0")))
			{
				panasonicBtnsMap.get(position).setSecond(Integer.parseInt(s.toString()));
			}
			else
			{
				panasonicBtnsMap.get(position).setSecond(0);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
		{
			// ignored
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// ignored
		}
	}

	/**
	 * Reverse of the listener's formula: progress = (aaHeight − min) / deltaAAHeight, truncated,
	 * so a height between notches snaps down. With min 101 and delta 5, a height of 130 gives
	 * progress 5. The button itself still gets the exact stored height.
	 */
	protected void displayAAHeight()
	{
		int progress = (aaHeight - getSeekBarAAMin()) / deltaAAHeight;
		seekBarAAHeight.setProgress(progress);
		aaButton.setHeight(aaHeight);
	}

	protected void displayHapticFeedback()
	{
		// A feedback of 0 shows the no-feedback string instead of the number.
		textHapticFeedback.setText(
			(feedback == 0
				? getString(R.string.idsOptionNoHapticFeedback)
				: String.valueOf(feedback)));
		seekBarHapticFeedback.setProgress(feedback);
	}

	/**
	 * Same calculation as displayAAHeight, using delta and the menu button minimum.
	 */
	protected void displayRMenuButtonHeight()
	{
		int progress = (rMenuButtonHeight - getSeekBarRMenuMin()) / delta;
		seekBarRMenuButtonHeight.setProgress(progress);
		rMenuButton.setHeight(rMenuButtonHeight);
	}

	/**
	 * Reverse of 40 + 5 × progress, so 100 gives progress 12. setProgress calls the listeners when
	 * the progress changes.
	 */
	protected void displayRMenuLgMinMax()
	{
		textMinLg.setText(String.valueOf(minLg));
		textMaxLg.setText(String.valueOf(maxLg));

		seekBarMinLg.setProgress((minLg - 40) / 5);
		seekBarMaxLg.setProgress((maxLg - 40) / 5);
	}

	protected void initAAHeight()
	{
		// The stored height is cast to short before being kept as an int.
		aaHeight = (short)einstService.getAaHeight();

		displayAAHeight();
	}

	/**
	 * The field is not edited directly. A click opens the number dialog with the current alpha,
	 * and onDialogResult shows the accepted value.
	 */
	protected void initAlpha()
	{
		alpha = getAlpha();
		EditText textAlpha = (EditText)findViewById(R.id.idtOptionAlpha);
		textAlpha.setText(String.valueOf(alpha));
		textAlpha.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDoubleDialog(DIALOG_ALPHA);
			}
		});
	}

	protected void initAnzeigeFZeit()
	{
		int choice = (einstService.isAnzeigeFZeit() ? INDEX_FZEIT : INDEX_EINZELZEIT);
		spinnerAnzeigeFZeit.setSelection(choice);

		spinnerAnzeigeFZeit
			.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
					int choice,
					long id)
				{
					boolean zeit = choice == INDEX_FZEIT;

					einstService.setAnzeigeFZeit(zeit);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					// ignored
				}
			});
	}

	protected void initAnzeigeMesswertNummer()
	{
		boolean show = einstService.isAnzeigeKleinN();
		int choice = (show ? INDEX_KLEIN_N : INDEX_GROSS_N);
		spinnerAnzeigeMesswertNummer.setSelection(choice);

		spinnerAnzeigeMesswertNummer
			.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
					int choice,
					long id)
				{
					boolean show = choice == INDEX_KLEIN_N;

					einstService.setAnzeigeKleinN(show);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					// ignored
				}
			});
	}

	protected void initAutoAwake()
	{
		checkBoxAutoAwake.setChecked(einstService.isAutoAwake());

		checkBoxAutoAwake
			.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
				{
					einstService.setAutoAwake(isChecked);
				}
			});
	}

	/**
	 * Without a vibrator the whole section is hidden and nothing else is set up. Otherwise the bar
	 * has steps 0 to 8, and releasing it vibrates for feedback × 25 ms, so step 8 gives 200 ms.
	 * The listener is attached before the stored value is shown.
	 */
	protected void initHapticFeedback()
	{
		boolean show = vibrator.hasVibrator();

		View layout =
			findViewById(R.id.idllHapticFeedback);
		layout.setVisibility(show ? View.VISIBLE : View.GONE);

		if (!show)
		{
			return;
		}

		seekBarHapticFeedback.setMax(8);

		seekBarHapticFeedback
			.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					vibrator.vibrate(feedback * 25);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					// ignored
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
				{
					feedback = progress;
					displayHapticFeedback();
					einstService.setFeedback(feedback);
				}
			});

		feedback = einstService.getFeedback();
		displayHapticFeedback();
	}

	protected void initLgRueckfragen()
	{
		checkBoxLgRueckfragen.setChecked(einstService.isLgRueckfragen());

		checkBoxLgRueckfragen
			.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
				{
					einstService.setLgRueckfragen(isChecked);
				}
			});
	}

	protected void initLgVorMesspunkt()
	{
		boolean vormesspunkt = einstService.isLgVorMesspunkt();
		int choice =
			(vormesspunkt ? INDEX_VOR_MESSPUNKT : INDEX_NACH_MESSPUNKT);
		spinnerLgVergabe.setSelection(choice);

		spinnerLgVergabe
			.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
					int choice,
					long id)
				{
					boolean vormesspunkt = choice == INDEX_VOR_MESSPUNKT;

					einstService.setLgVorMesspunkt(vormesspunkt);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					// ignored
				}
			});
	}

	protected void initLgVorwaerts()
	{
		boolean vorwaerts = getLgVorwaerts();
		int choice = (vorwaerts ? INDEX_VORWAERTS : INDEX_RUECKWAERTS);
		spinnerLgVorwaerts.setSelection(choice);
		// The subclass decides whether the direction can be changed here; the spinner still shows
		// the current value when disabled.
		spinnerLgVorwaerts.setEnabled(isLgVorwaertsChangeable());

		spinnerLgVorwaerts
			.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
					int choice,
					long id)
				{
					boolean vorwaerts = choice == INDEX_VORWAERTS;

					setLgVorwaerts(vorwaerts);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					// ignored
				}
			});
	}

	/**
	 * Matches the saved language code against the idaLanguages array. If nothing matches, l ends
	 * equal to the array length, and the first entry is used and saved. Spinner positions are
	 * indexes into the same array, so the listener saves languages[choice].
	 */
	protected void initLocale()
	{
		locale = ORTIMb6App.getApp().getSettings().getLocale();
		String language = locale.getLanguage();
		final String[] languages = getResources()
			.getStringArray(R.array.idaLanguages);

		int choice = 0;
		int l = 0;
		for (; l < languages.length; ++l)
		{
			if (languages[l].equals(language))
			{
				choice = l;
				break;
			}
		}

		// unknown language: fall back to the first one
		if (l >= languages.length)
		{
			choice = 0;
			locale = new Locale(languages[0]);
			ORTIMb6App.getApp().getSettings().setAppLanguage(locale);
		}

		spinnerSprache.setSelection(choice);

		spinnerSprache
			.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
					int choice,
					long id)
				{
					String language = languages[choice];

					Locale locale = new Locale(language);
					ORTIMb6App.getApp().getSettings()
						.setAppLanguage(locale);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					// ignored
				}
			});
	}

	protected void initPanasonicButtons(ArrayList<IntPair> savedBtnsMap)
	{
		// A saved map is used only if it has one entry per Panasonic button. Otherwise the keys
		// start from the default map.
		if (savedBtnsMap != null
			&& savedBtnsMap.size() == AppConstants.PANASONIC_BUTTON_IDS.length)
		{
			panasonicBtnsMap = savedBtnsMap;
		}
		else
		{
			panasonicBtnsMap = new ArrayList<IntPair>(
				AppConstants.PANASONIC_BUTTON_IDS.length);
			// Each default pair is copied into a new IntPair, so later edits to panasonicBtnsMap
			// leave defaultPanaButtonMap unchanged.
			for (IntPair pair : AppConstants.defaultPanaButtonMap)
				panasonicBtnsMap.add(new IntPair(pair.getFirst(), pair.getSecond()));
		}

		panasonicButtonIDs =
			new ArrayList<panasonicItem>(
				AppConstants.PANASONIC_BUTTON_IDS.length);
		// Button ids run from 1 up to the number of Panasonic buttons, one item per map pair.
		for (int btnId = 1; btnId <= AppConstants.PANASONIC_BUTTON_IDS.length; btnId++)
		{
			panasonicButtonIDs.add(new panasonicItem(btnId));
		}

		listViewPanasonicButtons.setAdapter(new PanasonicButtonsAdapter());
	}

	protected void initRMenuButtonHeight()
	{
		rMenuButtonHeight = (short)einstService.getRmenuButtonSize();

		displayRMenuButtonHeight();
	}

	/**
	 * Rebuilds the list, sets a new adapter, then checks the visible rows. The checks come after
	 * setAdapter because setting an adapter clears the list's choices.
	 */
	protected void initRMenuButtons(int[] savedArray)
	{
		rMenuButtonIDs = new ArrayList<RMenuItem>(AppConstants.RMENU_BUTTON_IDS.length);
		HashSet<Integer> checkedItemsSet = new HashSet<Integer>();

		initRMenuButtons(savedArray, checkedItemsSet);
		listViewRMButtons.setAdapter(new RMenuAdapter());
		for (Integer checkedItemID : checkedItemsSet)
		{
			listViewRMButtons.setItemChecked(checkedItemID, true);
		}
	}

	protected void initRMenuLgMinMax()
	{
		// The settings return the range as [min, max].
		short lgMinMax[] = einstService.getRmenuLgRange();

		minLg = lgMinMax[0];
		maxLg = lgMinMax[1];

		displayRMenuLgMinMax();
	}

	/**
	 * The range runs from min to twice min over 20 notches, with delta = (max − min) / 20
	 * truncated. For example, min 101 gives max 202 and delta 5, so progress 20 gives 201. The
	 * layout height is set to max so the button fits even at full height.
	 */
	protected void initSeekBarAAHeight()
	{
		// make the AA height's max twice the min.
		int min = this.getSeekBarAAMin();
		int max = min * 2;

		// adjust the layout accordingly
		LinearLayout llSeekBarLayout =
			(LinearLayout)findViewById(R.id.idllAASeekBarLayout);
		llSeekBarLayout.getLayoutParams().height = max;

		seekBarAAHeight =
			(SeekBar)findViewById(R.id.idsbAAHeight);
		seekBarAAHeight.setMax(20);

		aaButton =
			(Button)findViewById(R.id.idbAAButton);
		aaButton.setText(getString(R.string.idsAAShort));
		aaButton.setHeight(einstService.getAaHeight());

		deltaAAHeight = (max - min) / 20;

		seekBarAAHeight
			.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					// ignored
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					// ignored
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
				{
					aaHeight = getSeekBarAAMin() + (progress * deltaAAHeight);
					displayAAHeight();
					einstService.setAaHeight(aaHeight);
				}
			});
	}

	/**
	 * Same set-up as initSeekBarAAHeight, for the menu button preview and its delta.
	 */
	protected void initSeekBarRMenuButtonHeight()
	{
		// make seekBarRMenuButtonHeight's max twice the min.
		int min = this.getSeekBarRMenuMin();
		int max = min * 2;

		// adjust the layout accordingly
		LinearLayout llSeekBarLayout =
			(LinearLayout)findViewById(R.id.idllSeekBarLayout);
		llSeekBarLayout.getLayoutParams().height = max;

		seekBarRMenuButtonHeight =
			(SeekBar)findViewById(R.id.idsbRMenuButtonHeight);
		seekBarRMenuButtonHeight.setMax(20);

		rMenuButton =
			(Button)findViewById(R.id.idbRMenuButton);
		rMenuButton.setText(getString(R.string.idbMesspunkt));
		rMenuButton.setHeight(einstService.getRmenuButtonSize());

		delta =
			(max - min) / 20;

		seekBarRMenuButtonHeight
			.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					// ignored
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					// ignored
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
				{
					rMenuButtonHeight = getSeekBarRMenuMin() + (progress * delta);
					displayRMenuButtonHeight();
					einstService.setRmenuButtonSize(rMenuButtonHeight);
				}
			});
	}

	/**
	 * Linear search leaves choice at the index of the match. A value not in OPTIONS_ZE throws
	 * instead of selecting a wrong row.
	 */
	protected void initZeiteinheit()
	{
		ClockSnapshot cs = getZeiteinheitErfassung();
		boolean found = false;
		int choice = -1;
		while (!found && ++choice < OPTIONS_ZE.length)
		{
			found = (OPTIONS_ZE[choice] == cs);
		}

		if (!found)
		{
			throw new IllegalArgumentException(
				"Zeiteinheit " + cs + " not allowed here");
		}

		spinnerZeiteinheit.setSelection(choice);
		spinnerZeiteinheit.setEnabled(isZeiteinheitErfassungChangeable());

		spinnerZeiteinheit
			.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
					int choice,
					long id)
				{
					ClockSnapshot cs = OPTIONS_ZE[choice];

					setZeiteinheitErfassung(cs);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					// ignored
				}
			});
	}

	protected void initZielEpsilon()
	{
		// Works like initAlpha: a click on the field opens the number dialog with the current
		// epsilon.
		zielEpsilon = getZielEpsilon();
		EditText textZielEpsilon =
			(EditText)findViewById(R.id.idtOptionZielEpsilon);
		textZielEpsilon.setText(String.valueOf(zielEpsilon));
		textZielEpsilon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDoubleDialog(DIALOG_ZIEL_EPSILON);
			}
		});
	}

	/**
	 * Only the alpha and epsilon modes are accepted. The bundle carries dialog_code 0 or 1 and the
	 * current value; the mode itself is passed to newInstance.
	 */
	protected void showDoubleDialog(int mode)
	{
		int code;
		double value;

		// request code entspricht literal DIALOG-Konstante
		switch (mode)
		{
			case DIALOG_ALPHA:
				code = 0;
				value = alpha;
				break;
			case DIALOG_ZIEL_EPSILON:
				code = 1;
				value = zielEpsilon;
				break;
			default:
				throw new IllegalArgumentException(
					"Request " + mode + " is not allowed here");
		}

		Bundle b = new Bundle();
		b.putInt("dialog_code", code);
		b.putDouble("value", value);

		OptionsDoubleDialog.newInstance(mode, b).show(getFragmentManager(), "double_dialog");
	}

	protected void startRMButtonDrag(int position, View listViewRMButton)
	{
		// disguise the position of the object that the user clicked as data,
		// because we'll want it later to see what position to move the object
		// to
		ClipData.Item pos = new ClipData.Item(String.valueOf(position));
		ClipData.Item txt = pos;

		ClipData data =
			new ClipData(DRAGNDROP_RMENU_BUTTON, new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }, txt);

		// The Holder in local state, not the clip text, is what onDrag reads and updates during
		// the drag.
		DragShadowBuilder dsb = new RMenuButtonDragShadowBuilder(listViewRMButton);

		listViewRMButton.startDrag(data, dsb, new Holder<Integer>(position), 0);
	}

	/**
	 * Flipping the checkbox fires its change listener, so the value is saved just as for a direct
	 * tap.
	 */
	public void toggleAutoAwake(View v)
	{
		checkBoxAutoAwake.setChecked(!checkBoxAutoAwake.isChecked());
	}

	/**
	 * Same as toggleAutoAwake, for the other checkbox.
	 */
	public void toggleLgRueckfragen(View v)
	{
		checkBoxLgRueckfragen.setChecked(!checkBoxLgRueckfragen.isChecked());
	}
}
