/*
 * Drives the time-study measuring screen: a 1000-row list of process steps, a horizontal list of
 * the selected step's measured values, a column of configurable command buttons, a clock list and
 * collapsible panels for value status, presets and statistics. Taps, hardware keys, volume keys
 * and dialog answers all lead into a few methods such as messen, selectAA and onDialogResult.
 * These call the study and measurement services and then refresh the views that changed. The
 * selected step lives in actAANummer/actAA and the selected value in actMwIndex/actMesswert, and
 * most display methods read those fields, so selectAA and setActMesswert must run before them.
 * Step insert, remove and move run in an AsyncTaskLoader, per-step statistics in a plain thread
 * that reports through the handler, whole-study statistics in a retained fragment's AsyncTask, and
 * a 150 ms handler loop keeps the clock display current while timers run.
 */
package com.melmevel.android.b6.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmevel.android.alert.RequestAlert;
import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.b6.activities.options.StudieOptionsActivity;
import com.melmevel.android.b6.dialogs.AAEigenschaftenDialog;
import com.melmevel.android.b6.dialogs.AANameDialog;
import com.melmevel.android.b6.dialogs.AaSelectionDialog;
import com.melmevel.android.b6.dialogs.BMDialog;
import com.melmevel.android.b6.dialogs.LgDialog;
import com.melmevel.android.b6.dialogs.UhrAuswahlDialog;
import com.melmevel.android.b6.dialogs.UhrEigenschaftenDialog;
import com.melmevel.android.widget.ExpandableLayout;
import com.melmevel.android.widget.ExpandableLayout.OnExpandListener;
import com.melmevel.b6.service.MeasurementController;
import com.melmevel.b6.service.StudienlistManager;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import unnamed.AaEntry;
import unnamed.ApiListener;
import unnamed.AblaufLoader;
import unnamed.AppSettings;
import unnamed.BaseListAdapter;
import unnamed.ChangeTracker;
import unnamed.ClockRef;
import unnamed.ClockSnapshot;
import unnamed.DialogResultListener;
import unnamed.EditStudienNameDialog;
import unnamed.ErrorDialog;
import unnamed.InfoDialog;
import unnamed.IntPair;
import unnamed.MeasuredValue;
import unnamed.SleepableClock;
import unnamed.StepData;
import unnamed.TimeStudy;
import unnamed.ToughpadApi;
import unnamed.UnitFormatter;

public class ZeitaufnahmeActivity extends MelmevelListActivity implements DialogResultListener, ApiListener {
   /**
    * Per-step statistics computed off the main thread in displayStatistik and shown by
    * showStatistik; n stays at -1 when the step has no measurements, and showStatistik then leaves
    * every value cell blank.
    */
   protected static class AAAuswertung {
      double ti, t, tB, bm;
      double epsilon;
      /**
       * k is added to n for the count column and is shown again as a subtracted part when
       * positive; nTick is shown only for a cyclic step with epsilon enabled and only when it is
       * above zero.
       */
      int n = -1, k, nTick;
      boolean zyklisch, tBInSummen, showEpsilon;
      /**
       * Time unit read on the main thread before the thread starts and stored only when the step
       * has measurements; it converts ti, t and tB for display.
       */
      ClockSnapshot zeiteinheit;
   }

   /**
    * Whole-study result from StatistikBerechnung; n below zero makes showGesamtEpsilon show a
    * toast instead of figures, and only n of 2 or more adds the count and epsilon lines.
    */
   protected static class GesamtAuswertung {
      double zeit;
      double epsilon;
      int    n = -1;

      GesamtAuswertung() {
         n = -1;
      }
   }

   /**
    * Action for a hardware key, selected by the first value of a button-map entry as an index into
    * doActions.
    */
   interface ButtonAction {
      void run2();
   }

   /**
    * Retained fragment without a view that runs the whole-study statistics once per added
    * instance. Because setRetainInstance keeps it across activity recreation, onAttach and
    * onDetach swap the activity reference, so the result reaches whichever activity is current and
    * callbacks that arrive while detached are dropped.
    */
   public static class StatistikBerechnung extends Fragment {
      /**
       * Executed once from the fragment's onCreate; onPreExecute runs on the main thread before
       * doInBackground, so the service buffer is cleared before the cache is read.
       */
      private class LoadStatistikTask extends AsyncTask<Void, Void, GesamtAuswertung> {
         /**
          * Returns null when the cache reports no changes, and onPostExecute treats that like a
          * cancellation; otherwise n carries the cache count, and time and epsilon are filled only
          * when that count is zero or more.
          */
         @Override
         protected GesamtAuswertung doInBackground(Void... params) {
            ChangeTracker cache = ORTIMb6App.getApp().getTimestudyService().getCache();
            GesamtAuswertung ergebnis = null;
            if (cache.hasChanges()) {
               ergebnis = new GesamtAuswertung();
               // The count is stored even when negative, so showGesamtEpsilon can tell the case
               // without cyclic values from a real result.
               if ((ergebnis.n = cache.getCount()) >= 0) {
                  ergebnis.zeit = cache.getTime();
                  ergebnis.epsilon = cache.getEpsilon();
               }
            }
            return ergebnis;
         }

         @Override
         protected void onCancelled() {
            // activity is null between onDetach and the next onAttach; the cancellation is then
            // not reported to any screen.
            if (activity != null) activity.statistikCancelled();
         }

         @Override
         protected void onPostExecute(GesamtAuswertung result) {
            if (activity != null) {
               // A null result comes from doInBackground finding no changes in the cache.
               if (result == null) {
                  activity.statistikCancelled();
               }
               else {
                  activity.showGesamtEpsilon(result);
               }
            }
         }

         @Override
         protected void onPreExecute() {
            zeitaufnahmeService.clearBuffer();
         }
      }

      /**
       * Current host activity, set in onAttach and cleared in onDetach; read only by the task
       * callbacks on the main thread.
       */
      private ZeitaufnahmeActivity activity;

      private MeasurementController zeitaufnahmeService;

      @Override
      public void onAttach(Activity activity) {
         super.onAttach(activity);
         // The cast means this fragment may only be added to a ZeitaufnahmeActivity.
         this.activity = (ZeitaufnahmeActivity) activity;
      }

      @Override
      public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Keeps the fragment and its running task alive through configuration changes, so
         // onCreate and with it the task start happen once per added fragment.
         setRetainInstance(true);
         zeitaufnahmeService = ORTIMb6App.getApp().getTimestudyService();
         new LoadStatistikTask().execute();
      }

      @Override
      public void onDetach() {
         super.onDetach();
         activity = null;
      }
   }

   /**
    * Step list adapter: always 1000 rows while the activity is not finishing, each row mapped to a
    * step number through studieService.toNumber, with sections of 40 rows for fast scrolling.
    */
   protected class AAListAdapter extends BaseListAdapter implements SectionIndexer {
      private static final int SECTION_SIZE = 40;

      AAListAdapter() {
      }

      /**
       * Row height read from the settings when the adapter is created; onOptionsResult builds a
       * new adapter so a changed height takes effect.
       */
      private int     height      = einstService.getAaHeight();
      private String  aaUnbenanntText;
      {
         // Label for steps that have an entry but a blank name, shown wrapped in angle brackets.
         aaUnbenanntText = MelmevelApplication.getInstance().getString(R.string.idsUnbenannt);
      }

      @Override
      public int getCount() {
         // Zero rows while finishing keeps getView from reading study data during shutdown;
         // otherwise the size is fixed and does not depend on how many steps hold data.
         return isFinishing() ? 0 : 1000;
      }

      @Override
      public int getSectionForPosition(int position) {
         // Example: position 85 lies in section 85 / 40 = 2.
         return position / SECTION_SIZE;
      }

      @Override
      public Object[] getSections() {
         // Labels for the 25 blocks of 40 rows: (2 * i * 40 + 40) / 2 equals 40 * i + 20, so the
         // labels run 20, 60, 100 and so on up to 980.
         Short[] indizes = new Short[25];
         for (int i = 0; i < 25; i++) {
            indizes[i] = (short) ((2 * i * 40 + 40) / 2);
         }
         return indizes;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         RelativeLayout layout;
         if (convertView == null) {
            layout = (RelativeLayout) LinearLayout.inflate(ZeitaufnahmeActivity.this, R.layout.zeitaufnahme_aalist_item,
                                                           null);
         }
         else {
            layout = (RelativeLayout) convertView;
         }

         // While finishing, the row is returned without binding any study data.
         if (!isFinishing()) {
            final short number = studieService.toNumber(position);
            String nrLabel = String.valueOf(number);
            AaEntry element = studie.getElement(number);
            // A trailing asterisk marks a step for which isReady is true, the same check that
            // drives the cyclic checkbox and the asterisk in displayAAName.
            if (studieService.isReady(element)) {
               nrLabel += "*";
            }

            // Button
            Button b = (Button) layout.getChildAt(0);
            b.setText(nrLabel);
            // The row button measures straight into this row's step through onMessenDirect; number
            // is final, so each listener keeps the step of the row it was bound for, and a
            // recycled view gets a new listener on the next bind.
            b.setOnClickListener(new AdapterView.OnClickListener() {
               @Override
               public void onClick(View v) {
                  onMessenDirect(number);
               }
            });

            String name = null;
            // Three cases: no entry gives an empty label, an entry with a null or blank name gives
            // the placeholder in angle brackets, otherwise the stored name is shown.
            if (element != null) {
               name = element.getName();
               if (name == null || name.trim().length() == 0) {
                  name = "<" + aaUnbenanntText + ">";
               }
            }
            else {
               name = "";
            }
            TextView textView = (TextView) layout.getChildAt(1);
            textView.setText(name);
            // The highlight follows the list's checked item, which selectAAInListe sets for the
            // selected step.
            textView.setBackgroundResource(((ListView) parent).isItemChecked(position)
                                                                                      ? R.color.background_highlight
                                                                                      : 0);
            // Layout params are replaced on every bind so each row, new or recycled, uses the
            // configured height.
            layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
         }
         return layout;
      }

      @Override
      public int getPositionForSection(int section) {
         // Inverse of getSectionForPosition: section 3 starts at row 120.
         return section * SECTION_SIZE;
      }
   }

   /**
    * Adapter with a single blank row, put on the clock spinner while no measured value is selected
    * so the spinner shows no clock.
    */
   protected class EmptySpinnerAdapter extends BaseListAdapter {
      @Override
      public int getCount() {
         return 1;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         TextView textView;
         if (convertView == null) {
            // inflate and return new view
            textView = (TextView) TextView.inflate(ZeitaufnahmeActivity.this, android.R.layout.simple_spinner_dropdown_item,
                                                   null);
         }
         else {
            textView = (TextView) convertView;
         }
         // The text is cleared on every bind, so a recycled view never keeps an older label.
         textView.setText("");
         return textView;
      }
   }

   /**
    * Binds the shared spinner base adapter to this activity's context and finishing state; with
    * vorwahl true it is the preset variant, whose row 0 stands for no clock as the preset spinner
    * listener and displayUhrVorwahl show.
    */
   protected class UhrenSpinnerAdapter extends UhrenSpinnerBaseAdapter {
      UhrenSpinnerAdapter(StudienlistManager service, boolean vorwahl) {
         super(service, vorwahl);
      }

      @Override
      protected Context getContext() {
         return ZeitaufnahmeActivity.this;
      }

      @Override
      protected boolean isFinishing() {
         return ZeitaufnahmeActivity.this.isFinishing();
      }
   }

   /**
    * Horizontal list of the selected step's measured values; each row holds four text cells
    * produced by EntryRowFormatter, whose display flags are changed through the setters below
    * after option changes and clock changes.
    */
   protected class MesswertAdapter extends BaseListAdapter {
      protected EntryRowFormatter messwertPresenter;

      public MesswertAdapter() {
         // The last argument turns the clock-number column on only when the study has more than
         // one clock; createUhr, clock deletion and quick start update it through
         // setUhrNrAnzeigen.
         messwertPresenter = new EntryRowFormatter(studieService.getUnit(), studieService.isAllowed(),
                                                   studieService.isEditable(), studieService.getSize() > 1);
      }

      boolean getAnzeigeFZeit() {
         return messwertPresenter.isAlternateValue();
      }

      boolean getAnzeigeKleinN() {
         return messwertPresenter.isRecordNumber();
      }

      @Override
      public int getCount() {
         // The row count comes from studieService.getPosition for the selected step, and actAA may
         // be null for a step without data.
         return isFinishing() ? 0 : studieService.getPosition(actAA);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         LinearLayout layout;
         if (convertView == null) {
            // Create a new one
            layout = (LinearLayout) LinearLayout.inflate(ZeitaufnahmeActivity.this, R.layout.messwert_item, null);
         }
         else {
            layout = (LinearLayout) convertView;
         }
         if (!isFinishing()) {
            MeasuredValue element = actAA.getMeasuredValue(position);
            // Ordinals are 1-based: row 0 is shown as value 1.
            String[] cells = messwertPresenter.formatRow(element, position + 1);
            // The row layout must have at least four TextView children in this order, and
            // formatRow must return at least four cells.
            for (int i = 0; i < 4; i++) {
               ((TextView) layout.getChildAt(i)).setText(cells[i]);
            }
            // The highlight follows the checked item that displayMesswerte sets from actMwIndex.
            layout.setBackgroundResource(((HListView) parent).isItemChecked(position) ? R.color.background_highlight : 0);
         }
         return layout;
      }

      void setAnzeigeFZeit(boolean anzeigeNZti) {
         messwertPresenter.setAlternateValue(anzeigeNZti);
      }

      void setAnzeigeKleinN(boolean anzeigeKleinN) {
         messwertPresenter.setRecordNumber(anzeigeKleinN);
      }

      void setUhrNrAnzeigen(boolean anzeigeUhrNr) {
         messwertPresenter.setShowOrdinal(anzeigeUhrNr);
      }

      void setZeiteinheit(ClockSnapshot neueZeiteinheit) {
         messwertPresenter.setFormatter(neueZeiteinheit);
      }
   }

   /**
    * Column of command buttons built from the study's flag list; each flag selects one action,
    * flag 6 expands into one button per sequence number, and all buttons are disabled while an
    * action mode or a whole-study calculation is active.
    */
   protected class RMenuAdapter extends BaseListAdapter {
      private int height;

      public RMenuAdapter(AppSettings astng) {
         // Button height comes from the settings; onOptionsResult recreates this adapter to apply
         // changes.
         this.height = einstService.getRmenuButtonSize();
         initButtons(astng);
      }

      /**
       * Maps a flag to its click handler: 1 onMesspunktClicked, 2 onZyklusClicked, 3
       * onPlusClicked, 4 onKlammerClicked, 5 onStopClicked, 7 onBMClicked, 8 onLgClicked, 9
       * onTiKopieClicked. Any other flag gives null, and initButtons then adds no button.
       */
      private RMenuButton getRMenuListData(int flags) {
         OnClickListener listener = null;
         switch (flags) {
         case 1:
            listener = new OnClickListener() {
               @Override
               public void onClick(View view) {
                  onMesspunktClicked(view);
               }
            };
            break;
         case 3:
            listener = new OnClickListener() {
               @Override
               public void onClick(View view) {
                  onPlusClicked(view);
               }
            };
            break;
         case 4:
            listener = new OnClickListener() {
               @Override
               public void onClick(View view) {
                  onKlammerClicked(view);
               }
            };
            break;
         case 2:
            listener = new OnClickListener() {
               @Override
               public void onClick(View view) {
                  onZyklusClicked(view);
               }
            };
            break;
         case 5:
            listener = new OnClickListener() {
               @Override
               public void onClick(View view) {
                  onStopClicked(view);
               }
            };
            break;
         case 7:
            listener = new OnClickListener() {
               @Override
               public void onClick(View view) {
                  onBMClicked(view);
               }
            };
            break;
         case 8:
            listener = new OnClickListener() {
               @Override
               public void onClick(View view) {
                  onLgClicked(view);
               }
            };
            break;
         case 9:
            listener = new OnClickListener() {
               @Override
               public void onClick(View view) {
                  onTiKopieClicked(view);
               }
            };
            break;
         }
         if (listener == null) {
            return null;
         }
         // A text id of 0 means no label resource, and the button is labelled with three dashes.
         int textId = RMenuEntry.getButtonTextId(flags);
         if (textId == 0) {
            return new RMenuButton("---", listener);
         }
         return new RMenuButton(textId, listener);
      }

      /**
       * Filled once by initButtons from the constructor, in the order of getFlagIndices.
       */
      private ArrayList<RMenuButton> rMenuListData;

      private void initButtons(AppSettings astng) {
         int[] flags = studieService.getFlagIndices();
         rMenuListData = new ArrayList<RMenuButton>(flags.length);
         for (int i = 0; i < flags.length; i++) {
            int flag = flags[i];
            // entries with the highest bit set are not shown
            if ((flag & 0x80000000) == 0) {
               // Flag 6 becomes several buttons, one per value from getFlags()[1] down to
               // getFlags()[0] in steps of 5; bounds 5 and 20 give buttons titled with 20, 15, 10
               // and 5 appended. If the upper bound is below the lower one, no button is added.
               if (flag == 6) {
                  final String title = getString(RMenuEntry.getButtonTextId(flag));
                  short[] lgFlags = studieService.getFlags();
                  for (short lg = lgFlags[1]; lg >= lgFlags[0]; lg -= 5) {
                     // Copied into a final local so each listener keeps its own number rather than
                     // the loop variable.
                     final int lg2 = lg;
                     rMenuListData.add(new RMenuButton(title + String.valueOf(lg), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                           // onLg sets either the preset or the selected value's number, depending
                           // on studieService.isMeasuring().
                           onLg((short) lg2);
                        }
                     }));
                  }
               }
               else {
                  RMenuButton sw = getRMenuListData(flag);
                  if (sw != null) {
                     rMenuListData.add(sw);
                  }
               }
            }
         }
      }

      @Override
      public int getCount() {
         return rMenuListData.size();
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         View item;
         if (convertView == null) {
            // Create a new one
            item = Button.inflate(getBaseContext(), R.layout.rmenu_button, null);
         }
         else {
            item = convertView;
         }

         RMenuButton button = rMenuListData.get(position);

         String title = button.text;
         Button b = (Button) item;
         b.setText(title);
         b.setOnClickListener(button.listener);
         b.setHeight(height);
         // The enabled state is evaluated only when the row is bound, so it reflects mActionMode
         // and the isStatistikRunning field at that moment.
         b.setEnabled(isEnabled(position));
         return b;
      }

      @Override
      public boolean isEnabled(int position) {
         // Reads the boolean field isStatistikRunning, not the method of the same name that looks
         // for the fragment.
         return mActionMode == null && !isStatistikRunning;
      }

      /**
       * Label and listener of one command button; the int constructor resolves the string resource
       * when the button is created.
       */
      private class RMenuButton {
         String                  text;
         OnClickListener listener;

         RMenuButton(int textId, OnClickListener listener) {
            text = getString(textId);
            this.listener = listener;
         }

         RMenuButton(String text, OnClickListener listener) {
            this.text = text;
            this.listener = listener;
         }
      }
   }

   /**
    * Lists every clock of the study by index with its number, name and elapsed value, coloured by
    * state.
    */
   protected class UhrenListAdapter extends BaseListAdapter {
      @Override
      public int getCount() {
         return studieService.getSize();
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         RelativeLayout layout;
         if (convertView == null) {
            layout = (RelativeLayout) LinearLayout.inflate(ZeitaufnahmeActivity.this, R.layout.uhren_list_item, null);
         }
         else {
            layout = (RelativeLayout) convertView;
         }
         if (!isFinishing()) {
            // Clocks are addressed by list position here, while other code looks them up by number
            // through getTimerAt.
            final ClockRef uhr = studie.getTimerByIndex(position);
            String numberLabel = String.valueOf(uhr.getNumber()) + " " + uhr.getName();
            int color = disabledColor;
            String timeString = "";
            // A negative elapsed value leaves the time blank in the disabled colour; otherwise the
            // colour is sleepColor while isClockRunning() is true and normalColor when it is
            // false, the same colours the main clock view uses.
            int time = zeitaufnahmeService.getElapsed(uhr);
            if (time >= 0) {
               timeString = String.valueOf(time);
               if (zeitaufnahmeService.isClockRunning()) {
                  color = sleepColor;
               }
               else {
                  color = normalColor;
               }
            }
            LinearLayout b = (LinearLayout) layout.getChildAt(0);
            TextView numberView = (TextView) b.getChildAt(0);
            numberView.setText(numberLabel);
            numberView.setTextColor(color);
            TextView timeView = (TextView) b.getChildAt(1);
            timeView.setText(timeString);
            timeView.setTextColor(color);
         }
         return layout;
      }
   }

   /**
    * Bundle keys passed into dialogs and read back in onDialogResult.
    */
   private static final String        PARAM_TICK_COUNT           = "tick_count";
   private static final String        PARAM_MESSWERT_INDEX       = "messwert_index";
   private static final String        PARAM_ZIEL_AA_NUMMER       = "ziel_aa_nummer";
   private static final String        PARAM_LG                   = "lg";
   private static final String        PARAM_UHR_NUMMER           = "uhr_nummer";
   private static final String        PARAM_AA_NUMMER            = "aa_nummer";
   private static final String        AA_AUSWAHL_FRAGMET         = "aa_auswahl";
   private static final String        ACT_AA_NUMMER              = "act_aa_nummer";
   private static final String        ACT_MW_INDEX               = "act_mw_index";
   /**
    * Request and dialog codes; each one is a separate case in onDialogResult, so a new dialog
    * needs its own unused value.
    */
   private static final int           REQUEST_CODE_OPTIONS       = 3000;
   private static final int           REQUEST_DELETE_UHR         = 4080;
   private static final int           REQUEST_DELETE_AA          = 4070;
   private static final int           REQUEST_REMOVE_AA          = 4060;
   private static final int           REQUEST_LG_AENDERN         = 4050;
   private static final int           REQUEST_ALLE_UHREN_BENUTZT = 4040;
   private static final int           REQUEST_VORGEWAEHLTE_UHREN_BENUTZT = 4030;
   private static final int           REQUEST_LEAVE_STUDIE       = 4020;
   private static final int           DIALOG_SELECT_UHR          = 4000;
   private static final int           DIALOG_TIKOPIE_UHR         = 4010;
   private static final int           DIALOG_EDITSTUDIENAME      = 4090;
   private static final int           DIALOG_AA_NAME             = 4100;
   private static final int           DIALOG_AA_EIGENSCHAFTEN    = 4110;
   private static final int           DIALOG_NEW_UHR             = 4120;
   private static final int           DIALOG_UHR_EIGENSCHAFTEN   = 4130;
   private static final int           DIALOG_LG                  = 4140;
   private static final int           DIALOG_LG_VORWAHL          = 4150;
   private static final int           DIALOG_ZB                  = 4160;
   private static final int           DIALOG_BM                  = 4170;
   private static final int           DIALOG_BM_VORWAHL          = 4180;
   private static final int           DIALOG_CODE_COPY_AA        = 4220;
   private static final int           DIALOG_CODE_MOVE_AA        = 4210;

   private static final int           DIALOG_CODE_TI_TRANSFER    = 4230;
   private static final int           DIALOG_CODE_TI_KOPIE       = 4240;

   /**
    * Tag of the whole-study statistics fragment; its presence is what isStatistikRunning() checks.
    */
   private static final String        STATISTIK_FRAGMENT         = "statistik";
   /**
    * One loader id for insert, remove and move of steps; initLoader reuses an existing loader with
    * the same id, so a request made while an operation runs does not start a second one.
    */
   private static final int           LOADER_CALLBACK            = 5555;
   /**
    * Handler message codes: the statistics thread posts AA_STATISTIK_CALCULATED with an
    * AAAuswertung, and display methods post DISPLAY_ACT_MESSWERT so scrolling runs after the
    * adapter change has been handled.
    */
   private static final int           AA_STATISTIK_CALCULATED    = 1000;
   private static final int           DISPLAY_ACT_MESSWERT       = 1010;
   /**
    * Clock refresh period in milliseconds.
    */
   private static final int           TICKS_DELAY                = 150;
   /**
    * Self-reposting clock loop: it advances the service clock to now, redraws the clock and clock
    * list, and schedules itself again after TICKS_DELAY; stopSysClockTimer and onDestroy remove it
    * from the handler.
    */
   private Runnable                   updateClock                = new Runnable() {
   													   @Override
													   public void run() {
													      zeitaufnahmeService.advanceClock(SleepableClock.now());
													      displayClock();
													      handler.postDelayed(this, TICKS_DELAY);
														}
													};
   /**
    * Handler created during construction on the main thread, so statistics results from the worker
    * thread and deferred scroll requests are handled there.
    */
   private Handler                    handler                    = new Handler() {
																	@Override
																	public void handleMessage(Message msg) {
																	   switch (msg.what) {
																	   case AA_STATISTIK_CALCULATED:
																		   showStatistik((AAAuswertung) msg.obj);
																		   break;
																	   case DISPLAY_ACT_MESSWERT:
																		   ensureMesswertVisible();
																		   break;
																	   }
																	}
																};
   /**
    * Whether changing the Lg of a measured value asks for confirmation; refreshed from the
    * settings in onCreate and onOptionsResult.
    */
   private boolean                    lgRueckfragen;
   private String                     appTitle;
   /**
    * Vibration length in milliseconds, the feedback setting times 25: a setting of 4 gives 100 ms,
    * and 0 turns vibration off in performFeedback.
    */
   private long                       feedbackTime;
   protected SearchView               aaSearchView;
   protected HListView                messwertListView;
   protected TableLayout              statistikView;
   protected ExpandableLayout         statistikPanel;
   protected ProgressBar              statistikProgress;
   protected TextView                 lgLabel;
   protected EditText                 lgEdit;
   protected Spinner                  uhrenSpinner;
   protected EmptySpinnerAdapter      emptySpinnerAdapter;
   protected UhrenSpinnerAdapter      uhrenSpinnerAdapter;
   protected View                     statusView;
   protected LinearLayout             mwView;
   protected TextView                 zbLabel;
   protected EditText                 zbEdit;
   protected TextView                 bmLabel;
   protected EditText                 bmEdit;
   protected EditText                 aaNameEdit;
   protected UhrenListAdapter         uhrenListAdapter;
   protected TextView                 zeitView;

   protected EditText                 lgVorwahlEdit;
   protected EditText                 bmVorwahlEdit;
   protected Spinner                  uhrenVorwahlSpinner;

   protected CheckBox                zyklischCheckBox;
   protected ListView                rMenuButtons;
   /**
    * Set while a per-step statistics thread runs; the thread clears it when it ends, and
    * displayStatistik polls it.
    */
   private Thread                    statistikThread            = null;
   /**
    * True from onGesamtEpsilon until the whole-study result, its cancellation or leaving the
    * screen; the command buttons are disabled while it is set.
    */
   private boolean                   isStatistikRunning         = false;
   /**
    * Selected value, kept in step with actMwIndex by setActMesswert; index -1 means no value is
    * selected and the value is then null.
    */
   private MeasuredValue             actMesswert;
   private TimeStudy                 studie;
   private StudienlistManager         studieService;
   private MeasurementController     zeitaufnahmeService;

   private AppSettings             einstService;
   /**
    * Selected step number and its entry; actAA is null while the step has no entry, and
    * assumeAblaufabschnitt fills it once an entry is created.
    */
   private AaEntry               actAA;
   private short                   actAANummer;
   /**
    * List position of the step the context action bar works on; -1 while no action mode is open.
    */
   private int                     aaPosition;
   private int                       actMwIndex;
   private Vibrator                   vibrator;

   private int                        normalColor;
   private int                       disabledColor;
   private int                        sleepColor;
   /**
    * Hardware-key map read from the settings: four entries, one each for keys 1, 2, 3 and 5, each
    * a pair of action index and optional step.
    */
   protected ArrayList<IntPair>                                  panasonicBtnsMap;
   /**
    * Set when a hardware key triggers a direct measurement, so the next selectAAInListe call
    * leaves the list position alone and clears the flag.
    */
   private boolean                   hwBtnPressed               = false;
   /**
    * Receives hardware key broadcasts while the activity is resumed and passes the key number and
    * pressed state to updateButtonState.
    */
   private BroadcastReceiver          panasonicReceiver          = new BroadcastReceiver() {
         @Override
         public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals("com.android.service.receiver")) {
               int keyPressed = intent.getIntExtra("button", 0);
               boolean isDown = intent.getBooleanExtra("isDown", false);
               updateButtonState(keyPressed, isDown);
            }
         }
      };
   /**
    * Actions by index from the button map: 0 doNothing, 1 moveUp, 2 moveDown, 3 onPlusClicked, 4
    * onKlammerClicked, 5 onZyklusClicked, 6 onStopClicked, 7 onBMClicked, 8 onLgClicked, 9
    * onMesspunktClicked, 10 onTiKopieClicked. The click handlers receive a fresh Button only to
    * fill the View parameter, which none of them reads.
    */
   private ButtonAction[]            doActions                  = { new ButtonAction() {
                                                                  @Override
                                                                  public void run2() {
                                                                     doNothing();
                                                                  }
                                                               }, new ButtonAction() {
                                                                  @Override
                                                                  public void run2() {
                                                                     moveUp();
                                                                  }
                                                               }, new ButtonAction() {
                                                                  @Override
                                                                  public void run2() {
                                                                     moveDown();
                                                                  }
                                                               }, new ButtonAction() {
                                                                  @Override
                                                                  public void run2() {
                                                                     onPlusClicked(new Button(getBaseContext()));
                                                                  }
                                                               }, new ButtonAction() {
                                                                  @Override
                                                                  public void run2() {
                                                                     onKlammerClicked(new Button(getBaseContext()));
                                                                  }
                                                               }, new ButtonAction() {
                                                                  @Override
                                                                  public void run2() {
                                                                     onZyklusClicked(new Button(getBaseContext()));
                                                                  }
                                                               }, new ButtonAction() {
                                                                  @Override
                                                                  public void run2() {
                                                                     onStopClicked(new Button(getBaseContext()));
                                                                  }
                                                               }, new ButtonAction() {
                                                                  @Override
                                                                  public void run2() {
                                                                     onBMClicked(new Button(getBaseContext()));
                                                                  }
                                                               }, new ButtonAction() {
                                                                  @Override
                                                                  public void run2() {
                                                                     onLgClicked(new Button(getBaseContext()));
                                                                  }
                                                               }, new ButtonAction() {
                                                                  @Override
                                                                  public void run2() {
                                                                     onMesspunktClicked(new Button(getBaseContext()));
                                                                  }
                                                               }, new ButtonAction() {
                                                                  @Override
                                                                  public void run2() {
                                                                     onTiKopieClicked(new Button(getBaseContext()));
                                                                  }
                                                               }, };

   /**
    * Action mode callback that also receives the long-pressed row, so it can reset that row's look
    * when the mode ends.
    */
   private interface ContextActionCallback extends ActionMode.Callback {
      void setView(View view);
   }

   /**
    * Non-null while the step context action bar is open; long clicks are ignored and command
    * buttons are disabled during that time.
    */
   private ActionMode                mActionMode;

   private ContextActionCallback     mActionModeCallback        = new ContextActionCallback() {
                                                                   public View actionView;

                                                                   @Override
                                                                   public void setView(View view) {
                                                                      actionView = view;
                                                                   }

                                                                   @Override
                                                                   public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                                                      // Every item acts on aaPosition, the long-pressed
                                                                      // list position, and closes the mode; an unknown
                                                                      // item only closes it and reports it as not handled.
                                                                      switch (item.getItemId()) {
                                                                      case R.id.idmAAEinfuegen:
                                                                         onAAEinfuegen(aaPosition);
                                                                         mode.finish();
                                                                         return true;
                                                                      case R.id.idmAAEntfernen:
                                                                         onAAEntfernen(aaPosition);
                                                                         mode.finish();
                                                                         return true;
                                                                      case R.id.idmAAKopieren:
                                                                         onAAKopieren(aaPosition);
                                                                         mode.finish();
                                                                         return true;
                                                                      case R.id.idmAALoeschen:
                                                                         onAALoeschen(aaPosition);
                                                                         mode.finish();
                                                                         return true;
                                                                      case R.id.idmAAProperties:
                                                                         onAAProperties(aaPosition);
                                                                         mode.finish();
                                                                         return true;
                                                                      case R.id.idmAAVerschieben:
                                                                         onAAVerschieben(aaPosition);
                                                                         mode.finish();
                                                                         return true;
                                                                      default:
                                                                         mode.finish();
                                                                         return false;
                                                                      }
                                                                   }

                                                                   // The long-click listener has already set
                                                                   // actAANummer to the pressed step, so the menu is
                                                                   // trimmed for that step, the step is selected, and
                                                                   // the rest of the screen is disabled until the mode
                                                                   // ends.
                                                                   @Override
                                                                   public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                                                      MenuInflater inflater = mode.getMenuInflater();
                                                                      inflater.inflate(R.menu.aa_context, menu);
                                                                      configAACAB(actAANummer, menu);
                                                                      selectAA(actAANummer, true);
                                                                      enableViews(false);
                                                                      return true;
                                                                   }

                                                                   // Reverses the long-click setup: clears the mode and
                                                                   // aaPosition, resets the row's look, reselects
                                                                   // actAANummer and enables the screen again.
                                                                   @Override
                                                                   public void onDestroyActionMode(ActionMode mode) {
                                                                      mActionMode = null;
                                                                      aaPosition = -1;
                                                                      actionView.setSelected(false);
                                                                      actionView.setBackgroundResource(R.color.background_normal);
                                                                      selectAA(actAANummer, true);
                                                                      enableViews(true);
                                                                   }

                                                                   // Returning false reports that the menu was not
                                                                   // changed.
                                                                   @Override
                                                                   public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                                                      return false;
                                                                   }
                                                                };
   /**
    * Set while a clock-selection dialog or a stop-mode question is open; messen returns at once
    * while it is set, so no second measurement starts before the answer.
    */
   boolean                           requestOpen                = false;
   /**
    * Shows or hides the wait overlay from the working extra of local broadcasts; registered
    * between onStart and onStop.
    */
   private BroadcastReceiver         loadingStatusReceiver      = new BroadcastReceiver() {

                                                                   @Override
                                                                   public void onReceive(Context context, Intent intent) {
                                                                      boolean working = intent.getBooleanExtra("working", false);
                                                                      if (working) {
                                                                         showProgressBar();
                                                                      }
                                                                      else {
                                                                         dismissProgressBar();
                                                                      }
                                                                   }
                                                                };
   /**
    * Runs step insert (task 12), remove (task 11) and move (task 13) through AblaufLoader and
    * adjusts the selection from the result.
    */
   private final LoaderCallbacks<Short> loaderCallback             = new LoaderCallbacks<Short>() {
                                                                   // Task code stored by onCreateLoader on this
                                                                   // callback object and read when the result arrives.
                                                                   short taskType;

                                                                   @Override
                                                                   public void onLoadFinished(Loader<Short> loader, Short result) {
                                                                      // The loader is destroyed first so the same id can
                                                                      // start the next step operation.
                                                                      getLoaderManager().destroyLoader(LOADER_CALLBACK);
                                                                      switch (taskType) {
                                                                      case 11:
                                                                         // Range bounds come from static fields of
                                                                         // AblaufLoader; the loader result only supplies the
                                                                         // end or target index.
                                                                         deleteSuccessful(AblaufLoader.rangeStart, result);
                                                                         break;
                                                                      case 12:
                                                                         insertSuccessful(AblaufLoader.rangeStart, result);
                                                                         break;
                                                                      case 13:
                                                                         moveSuccessful(AblaufLoader.rangeStart, AblaufLoader.rangeEnd, result);
                                                                         break;
                                                                      }
                                                                      // Pairs with lockOrientation in onCreateLoader.
                                                                      unlockOrientation();
                                                                   }

                                                                   @Override
                                                                   public void onLoaderReset(Loader<Short> arg0) {
                                                                   }

                                                                   @Override
                                                                   public Loader<Short> onCreateLoader(int id, Bundle args) {
                                                                      // Orientation stays locked for the whole operation,
                                                                      // so the screen is not rotated while the loader
                                                                      // runs.
                                                                      lockOrientation();
                                                                      taskType = args.getShort("task");
                                                                      AsyncTaskLoader<Short> loader = new AblaufLoader(ZeitaufnahmeActivity.this, args);
                                                                      // forceLoad starts the background work at once
                                                                      // instead of waiting for the loader to be started.
                                                                      loader.forceLoad();
                                                                      return loader;
                                                                   }

                                                                };

   /**
    * Required by ApiListener; the connection state is not used by this screen.
    */
   @Override
   public void onApiConnected(int what) {

   }

   @Override
   public void onApiDisconnected() {

   }

   /**
    * Sizes the clock list to show all rows without scrolling: one row is measured and multiplied
    * by the count, plus one divider between each pair of rows. Example: 3 clocks of 48 px with 1
    * px dividers give 3 * 48 + 2 * 1 = 146 px.
    */
   private void adjustUhrenListView() {
      ListView listView = (ListView) findViewById(R.id.idlvUhren);

      int totalHeight = 0;
      int listViewW = listView.getWidth();
      int viewSpec = View.MeasureSpec.makeMeasureSpec(listViewW, View.MeasureSpec.AT_MOST);
      if (uhrenListAdapter.getCount() > 0) {
         // Only the first row is measured, so every row is assumed to share its height.
         RelativeLayout v1 = (RelativeLayout) uhrenListAdapter.getView(0, null, listView);
         View v = v1.getChildAt(0);
         v.measure(viewSpec, View.MeasureSpec.UNSPECIFIED);
         totalHeight = uhrenListAdapter.getCount() * v.getMeasuredHeight();
      }

      ViewGroup.LayoutParams params = listView.getLayoutParams();

      params.height = totalHeight + listView.getDividerHeight() * Math.max(0, uhrenListAdapter.getCount() - 1);

      listView.setLayoutParams(params);
      listView.requestLayout();
      TextView gv = (TextView) findViewById(R.id.idlUhren);
      // With no clocks the header label is disabled and the expander indicator removed.
      gv.setEnabled(totalHeight != 0);
      ExpandableLayout elv = (ExpandableLayout) findViewById(R.id.idxlUhren);
      elv.setIndicator(totalHeight != 0 ? getResources().getDrawable(R.drawable.expander_group_holo_light) : null);
      elv.invalidate();
   }

   /**
    * Returns the entry for a step number, loaded or created through the service, and adopts it as
    * actAA when it belongs to the selected step and actAA was still null. Call it before writing
    * to a step that may have no entry yet.
    */
   private AaEntry assumeAblaufabschnitt(short number) {
      AaEntry e = zeitaufnahmeService.getOrLoadStep(number);
      if (actAA == null && e.getNumber() == actAANummer) {
         actAA = e;
      }
      return e;
   }

   private void assumeActAA() {
      assumeAblaufabschnitt(actAANummer);
   }

   /**
    * Leaves stop mode after a measurement when isClockRunning() is true, the auto-awake setting
    * (isEnabled, set from isAutoAwake in onOptionsResult) is on and no segment is left unstopped.
    */
   private void autoAwake() {
      if (zeitaufnahmeService.isClockRunning() && zeitaufnahmeService.isEnabled() && !zeitaufnahmeService.hasUnstoppedSegment()) {
         awake();
      }
   }

   /**
    * Ends stop mode: if resetIfIdle reports true the refresh loop stops and the clock greys out,
    * otherwise the clock text returns to the normal colour; the clock is redrawn either way.
    */
   private void awake() {
      if (zeitaufnahmeService.resetIfIdle()) {
         stopClockTimer();
      }
      else {
         zeitView.setTextColor(normalColor);
      }
      displayClock();
   }

   /**
    * Applies the step properties dialog. Each attribute creates the step entry only when it
    * differs from the default, so confirming the dialog unchanged on a step without an entry
    * creates nothing; once an entry exists, every later attribute is written to it.
    */
   private void changeAAEigenschaften(short nr, String name, String notiz, boolean zyklisch, double zykluswert, short uhrNr) {
      // Runs first because a non-empty name already creates the entry, which then makes every
      // following check write its attribute.
      changeAAName(nr, name);
      AaEntry element = studie.getElement(nr);
      if (element != null || notiz.length() != 0) {
         element = assumeAblaufabschnitt(nr);
         element.setNote(notiz);
      }
      // An entry is also needed when the cyclic flag differs from the study default returned by
      // isCounted.
      if (element != null || zyklisch != studie.isCounted()) {
         element = assumeAblaufabschnitt(nr);
         zeitaufnahmeService.setStepRunning(element, zyklisch);
      }
      // A cycle value of 1.0 is stored as 0.0, which displayZB shows as 1.0 again.
      if (zykluswert == 1.0) {
         zykluswert = 0.0;
      }
      // A cyclic step with a cycle value other than 0.0 gets an entry; without one the value is
      // not written.
      if (element == null && zyklisch && zykluswert != 0.0) {
         element = assumeAblaufabschnitt(nr);
      }
      if (element != null) {
         element.setWeight(zykluswert);
      }
      updateAAZyklisch(nr);
      if (nr == actAANummer) {
         displayMesswerte();
      }
      // A preset clock number other than 0 also creates the entry; the clock is looked up by
      // number, not by list index.
      if (element != null || uhrNr != 0) {
         element = assumeAblaufabschnitt(nr);
         studieService.setElement(nr, studie.getTimerAt(uhrNr));
      }
      if (element != null) {
         updateAAName(nr);
      }
   }

   /**
    * Renames a step; an empty name for a step without an entry is ignored, so no empty entry is
    * created.
    */
   private void changeAAName(short nr, String name) {
      AaEntry element = studie.getElement(nr);
      if (element == null) {
         if (name.length() == 0) {
            return;
         }
         element = assumeAblaufabschnitt(nr);
      }
      element.setName(name);
      updateAAName(nr);
   }

   /**
    * Sets the Lg number of the value at index through the service, then refreshes the values list
    * and the statistics.
    */
   private void changeLg(int index, short nr) {
      zeitaufnahmeService.changePosition(getMesswertAt(index), nr);
      displayMesswertLg(index);
      updateStatistik();
   }

   /**
    * Called from the study name dialog; the code and window title change only when the new name
    * differs from studie.getNote(), and null texts are stored as empty strings.
    */
   private void changeStudienName(String studienName, String studienText, String dateiName) {
      if (studienName.compareTo(studie.getNote()) != 0) {
         studie.setCode(studienName);
         updateTitle();
      }
      studie.setTitle(studienText == null ? "" : studienText);
      studie.setNote(dateiName == null ? "" : dateiName);
   }

   private void checkRunningLoaders() {
      checkRunningLoaders(null);
   }

   /**
    * Reconnects to a step operation still running from before recreation so its result reaches
    * this instance; with an existing loader initLoader only attaches the callback, so args is not
    * used then.
    */
   private void checkRunningLoaders(Bundle args) {
      LoaderManager loaderManager = getLoaderManager();
      if (loaderManager.getLoader(LOADER_CALLBACK) != null) {
         loaderManager.initLoader(LOADER_CALLBACK, args, loaderCallback);
      }
   }

   /**
    * Trims the step context menu: without an entry, move, copy and delete are hidden; with an
    * entry, remove is hidden unless isFree and delete unless isActive.
    */
   private void configAACAB(short nr, Menu menu) {
      if (studie.getElement(nr) == null) {
         int[] consts = { R.id.idmAAVerschieben, R.id.idmAAKopieren, R.id.idmAALoeschen };
         for (int i = 0; i < consts.length; i++) {
            int item = consts[i];
            menu.findItem(item).setEnabled(false);
            menu.findItem(item).setVisible(false);
         }
      }
      else {
         if (!studieService.isFree(nr)) {
            menu.findItem(R.id.idmAAEntfernen).setEnabled(false);
            menu.findItem(R.id.idmAAEntfernen).setVisible(false);
         }
         if (!studieService.isActive(nr)) {
            menu.findItem(R.id.idmAALoeschen).setEnabled(false);
            menu.findItem(R.id.idmAALoeschen).setVisible(false);
         }
      }
   }

   /**
    * Trims the clock popup menu: a running clock cannot be started or deleted, a stopped one
    * cannot be stopped, and delete also needs isDeletable.
    */
   private void configUhrPopupMenu(int index, final PopupMenu menu) {
      ClockRef uhr = studie.getTimerByIndex(index);
      if (uhr.isRunning()) {
         for (int item : new int[] { R.id.idmUhrStarten, R.id.idmUhrLoeschen }) {
            menu.getMenu().findItem(item).setEnabled(false);
         }
      }
      else {
         menu.getMenu().findItem(R.id.idmUhrStoppen).setEnabled(false);
         if (!uhr.isDeletable()) {
            menu.getMenu().findItem(R.id.idmUhrLoeschen).setEnabled(false);
         }
      }
   }

   /**
    * Handles a chosen copy target; -1 or the source itself does nothing. It calls moveStep; on
    * true the list is refreshed and the target reselected if it is current, otherwise a toast
    * reports that the copy failed.
    */
   private void copyAblaufabschnitt(short altNr, short neuNr) {
      if (neuNr == -1 || neuNr == altNr) return;
      if (zeitaufnahmeService.moveStep(altNr, neuNr)) {
         getAAListAdapter().notifyDataSetChanged();
         if (actAANummer == neuNr) {
            selectAA(actAANummer, true);
         }
      }
      else {
         Toast.makeText(this, R.string.ideCannotCopyAA, Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * A running clock records a value; a stopped one is started instead, so the first trigger on a
    * clock only starts it.
    */
   private void createMesswert(ClockRef uhr) {
      if (uhr.isRunning()) {
         messeUhr(uhr);
      }
      else {
         startUhr(uhr);
      }
   }

   /**
    * Builds the horizontal value list in code and adds it to the idMesswerteView container;
    * onCreate must call this before looking up idhlvMesswerte by id.
    */
   private LinearLayout createMesswerteView() {
      LinearLayout sk = (LinearLayout) findViewById(R.id.idMesswerteView);
      HListView view = new HListView(this);
      view.setLayoutParams(new AbsHListView.LayoutParams(AbsHListView.LayoutParams.WRAP_CONTENT, AbsHListView.LayoutParams.MATCH_PARENT));
      view.setId(R.id.idhlvMesswerte);
      view.setBackgroundColor(getResources().getColor(R.color.background_normal_darker));
      view.setHorizontalScrollBarEnabled(true);
      view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      sk.addView(view);
      return sk;
   }

   /**
    * Creates clock nr in the study and resizes the clock list; selectUhr uses it when the study
    * has no clock yet.
    */
   private ClockRef createUhr(short nr) {
      ClockRef uhr = studie.loadTimer(nr);
      updateUhrenAnzeige();
      return uhr;
   }

   /**
    * Adds a clock from the new-clock dialog and refreshes every view that shows clocks: the list,
    * the value columns, both spinners and the preset selection. Number 0 is rejected.
    */
   private void createUhr(short nr, String name, String notiz) {
      if (nr == 0) {
         throw new IllegalStateException("NO_UHR_NR is not allowed here");
      }
      studieService.addElement(nr, name, notiz);
      updateUhrenAnzeige();
      getMesswertAdapter().setUhrNrAnzeigen(studieService.getSize() > 1);
      displayMesswerte();
      uhrenSpinnerAdapter.notifyDataSetChanged();
      ((UhrenSpinnerAdapter) uhrenVorwahlSpinner.getAdapter()).notifyDataSetChanged();
      displayUhrVorwahl();
   }

   /**
    * Calls deleteStep in the service; if the step is the current one, selectAA is forced so actAA
    * and the values are reloaded.
    */
   private void deleteAblaufabschnitt(short nr) {
      zeitaufnahmeService.deleteStep(nr);
      if (actAANummer == nr) {
         selectAA(actAANummer, true);
      }
      getAAListAdapter().notifyDataSetChanged();
   }

   /**
    * Adjusts the selection after a remove: the current step is reloaded when it is the removed
    * one, and moves down by one number when it lies after start and up to end. Example: start 5,
    * end 10, current 7 gives 6.
    */
   private void deleteSuccessful(short start, short end) {
      if (actAANummer == start) {
         selectAA(actAANummer, true);
      }
      else if (end != -1 && start < actAANummer && actAANummer <= end) {
         selectAA((short) (actAANummer - 1), true);
      }
   }

   /**
    * Recursively enables or disables every leaf view below vg; enableListViews runs once for each
    * group visited, vg included.
    */
   private void disableEnableControls(boolean enable, ViewGroup vg) {
      vg.setScrollContainer(enable);
      for (int i = 0; i < vg.getChildCount(); i++) {
         View child = vg.getChildAt(i);
         if (child instanceof ViewGroup) {
            disableEnableControls(enable, (ViewGroup) child);
         }
         else {
            child.setEnabled(enable);
         }
      }
      enableListViews(enable);
   }

   /**
    * Hides the wait overlay and enables the screen again; pairs with showProgressBar.
    */
   private void dismissProgressBar() {
      enableViews(true);
      findViewById(R.id.idrlWait).setVisibility(View.GONE);
   }

   private void displayAA() {
      displayAAName();
      displayAAZyklisch();
   }

   /**
    * The label is the number, an optional asterisk, a colon and the name, for example "12*: name"
    * for a cyclic step 12.
    */
   private void displayAAName() {
      String label = String.valueOf(actAANummer);
      if (studieService.isReady(actAA)) {
         label += "*";
      }
      label += ": " + studieService.getNameOf(actAA);
      aaNameEdit.setText(label);
   }

   /**
    * Only when getPosition reports exactly 1 for the step and its name is empty are the list row
    * and the name label refreshed.
    */
   private void displayAANameIfNecessary() {
      if (studieService.getPosition(actAA) == 1 && studieService.getNameOf(actAA).length() == 0) {
         getAAListAdapter().notifyDataSetChanged();
         displayAAName();
      }
   }

   /**
    * Mirrors the step's cyclic state into the checkbox and enables the cycle-value field only for
    * cyclic steps.
    */
   private void displayAAZyklisch() {
      boolean zyklisch = studieService.isReady(actAA);
      zyklischCheckBox.setChecked(zyklisch);
      zbLabel.setEnabled(zyklisch);
      zbEdit.setEnabled(zyklisch);
      displayZB();
      displayAAName();
   }

   /**
    * Refreshes after a BM change; the scroll request is posted so it runs after the adapter
    * update.
    */
   private void displayActMesswertBM() {
      displayActMesswertStatusBM();
      getMesswertAdapter().notifyDataSetChanged();
      handler.sendEmptyMessage(DISPLAY_ACT_MESSWERT);
   }

   private void displayActMesswertStatus() {
      displayActMesswertStatusLg();
      displayActMesswertStatusBM();
      displayActMesswertStatusUhr();
   }

   /**
    * BM is editable only for a selected value whose element is not running; a value of zero or
    * below shows an empty field.
    */
   private void displayActMesswertStatusBM() {
      boolean enabled = actMesswert != null && !actMesswert.getElement().isRunning();
      double weight = enabled ? actMesswert.getValue() : 0.0;
      bmLabel.setEnabled(enabled);
      bmEdit.setEnabled(enabled);
      bmEdit.setText(weight > 0 ? String.valueOf(weight) : "");
   }

   /**
    * The Lg field is empty when no value is selected or the number is 0 or below.
    */
   private void displayActMesswertStatusLg() {
      boolean enabled = actMesswert != null;
      short lg = enabled ? actMesswert.getValueOrZero() : 0;
      lgLabel.setEnabled(enabled);
      lgEdit.setEnabled(enabled);
      lgEdit.setText(lg > 0 ? String.valueOf(lg) : "");
   }

   /**
    * Without a selected value the spinner switches to the blank adapter; the adapter is only
    * swapped when the enabled state is about to change. With a value, the spinner shows the index
    * of the value's clock.
    */
   private void displayActMesswertStatusUhr() {
      boolean enabled = actMesswert != null;
      if (uhrenSpinner.isEnabled() != enabled) {
         uhrenSpinner.setAdapter(enabled ? uhrenSpinnerAdapter : emptySpinnerAdapter);
      }
      uhrenSpinner.setSelection(enabled ? studieService.indexOfElement(actMesswert.getWorkCycle()) : 0);
      uhrenSpinner.setEnabled(enabled);
   }

   private void displayActMesswertZeit() {
      getMesswertAdapter().notifyDataSetChanged();
      handler.sendEmptyMessage(DISPLAY_ACT_MESSWERT);
   }

   /**
    * Full refresh after creation or restore; the clock loop starts only if some timer runs,
    * otherwise the clock text is greyed out.
    */
   private void displayAll() {
      showAAs();
      displayAA();
      displayMesswerte();
      displayZeiteinheit();
      displayClock();
      displayVorwahlen();
      updateStatistik();
      if (studie.hasRunningTimer()) {
         startClockTimer();
      }
      else {
         zeitView.setTextColor(disabledColor);
      }
   }

   /**
    * Preset BM from the service; zero or below shows an empty field.
    */
   private void displayBMVorwahl() {
      double bm = zeitaufnahmeService.getFactor();
      bmVorwahlEdit.setText(bm > 0 ? String.valueOf(bm) : "");
   }

   /**
    * A negative clock value shows as empty; the clock list is refreshed too, so the refresh loop
    * updates both.
    */
   private void displayClock() {
      int zeit = zeitaufnahmeService.getClockValue();
      String text = zeit >= 0 ? String.valueOf(zeit) : "";
      zeitView.setText(text);
      displayUhren();
   }

   private void displayLgVorwahl() {
      short lg = zeitaufnahmeService.getSequenceId();
      lgVorwahlEdit.setText(lg > 0 ? String.valueOf(lg) : "");
   }

   private void displayMesswertLg(int index) {
      displayMesswerte();
   }

   private void displayMesswertListHeader() {
      ((TextView) findViewById(R.id.idtN)).setText(studieService.isEditable() ? R.string.idsKleinN : R.string.idsGrossN);
   }

   /**
    * Central refresh of the values area: marks actMwIndex, updates the Lg, BM and clock status
    * fields, rebinds the list and, when a value is selected, posts a scroll request.
    */
   private void displayMesswerte() {
      messwertListView.setItemChecked(actMwIndex, true);
      displayActMesswertStatus();
      getMesswertAdapter().notifyDataSetChanged();
      if (actMwIndex >= 0) {
         handler.sendEmptyMessage(DISPLAY_ACT_MESSWERT);
      }
   }

   /**
    * Selects the newest value of the current step, at index count minus one.
    */
   private void displayNewMesswert() {
      setActMesswert(actAA.getMeasuredCount() - 1);
      displayMesswerte();
   }

   private void displayNoMesswertError() {
      Toast.makeText(this, R.string.ideKeinMesswert, Toast.LENGTH_SHORT).show();
   }

   /**
    * Starts the statistics for actAANummer. An earlier thread is waited for up to one second; if
    * it is still set, the panel is collapsed instead of starting another. The new thread posts its
    * result through the handler, or posts nothing when the step data is null or invalid, which
    * leaves the table hidden and the progress bar shown.
    */
   private void displayStatistik() {
      if (statistikThread != null) {
         // A thread from an earlier request is still set, and resetCounters is called on the
         // service before waiting.
         zeitaufnahmeService.resetCounters();
      }
      statistikView.setVisibility(View.INVISIBLE);
      if (actAA == null) {
         statistikProgress.setVisibility(View.INVISIBLE);
      }
      else {
         statistikProgress.setVisibility(View.VISIBLE);
         // Spins on the main thread for at most 1000 ms of uptime until the earlier thread clears
         // statistikThread.
         long timeOut = SystemClock.uptimeMillis() + 1000;
         while (statistikThread != null && SystemClock.uptimeMillis() < timeOut) {
            // busy wait
         }
         if (statistikThread != null) {
            statistikPanel.setExpanded(false);
         }
         else {

            // The buffer is cleared and the time unit read on the main thread before the worker
            // starts.
            zeitaufnahmeService.clearBuffer();
            final ClockSnapshot zeiteinheit = studieService.getUnit();
            statistikThread = new Thread() {
               @Override
               public void run() {
                  AAAuswertung e = new AAAuswertung();
                  // The worker reads actAANummer when it runs, not when it was created.
                  StepData cnt = zeitaufnahmeService.getStepData(actAANummer);
                  if (cnt != null && cnt.isValid()) {
                     e.zyklisch = cnt.isCyclic();
                     e.tBInSummen = cnt.isTbInSummen();
                     e.bm = cnt.getBm();
                     if (cnt.hasMeasurements()) {
                        e.ti = cnt.getTi();
                        e.t = cnt.getT();
                        e.tB = cnt.getTb();
                        e.n = cnt.getN();
                        e.k = cnt.getK();
                        // showEpsilon is only stored for cyclic steps, and epsilon and nTick are
                        // filled only when it is true.
                        if (e.zyklisch && (e.showEpsilon = cnt.isEpsilonShown())) {
                           e.epsilon = cnt.getEpsilon();
                           e.nTick = cnt.getNTick();
                        }
                        e.zeiteinheit = zeiteinheit;
                     }
                     Message message = Message.obtain(handler, AA_STATISTIK_CALCULATED, e);
                     handler.sendMessage(message);
                  }
                  // Cleared on every path, including invalid data, so the next request does not
                  // wait.
                  statistikThread = null;
               }
            };
            statistikThread.start();
         }
      }
   }

   /**
    * The preset spinner row is the clock's index plus one because row 0 stands for no preset;
    * without a fixed segment row 0 is selected.
    */
   private void displayUhrVorwahl() {
      ClockRef obj = zeitaufnahmeService.getFixedSegment();
      int index = obj != null ? studieService.indexOfElement(obj) + 1 : 0;
      uhrenVorwahlSpinner.setSelection(index);
   }

   private void displayUhren() {
      uhrenListAdapter.notifyDataSetChanged();
   }

   private void displayVorwahlen() {
      displayLgVorwahl();
      displayBMVorwahl();
      displayUhrVorwahl();
   }

   /**
    * Cycle value field: empty for a missing or non-cyclic step; a stored 0.0 is shown as 1.0, any
    * other value as stored.
    */
   private void displayZB() {
      String weight = "";
      if (actAA != null && studieService.isReady(actAA)) {
         double value = actAA.getWeight();
         weight = String.valueOf(value == 0.0 ? 1.0 : value);
      }
      zbEdit.setText(weight);
   }

   private void displayZeiteinheit() {
      ((TextView) findViewById(R.id.idtZeiteinheit)).setText(UnitFormatter.format(studie.getUnit()));
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only the options screen is started for a result; onOptionsResult re-reads the settings
      // whatever the result code.
      if (requestCode == REQUEST_CODE_OPTIONS) {
         onOptionsResult(data);
      }
   }

   /**
    * Opens the study name dialog with name from getNote, text from getTag and file name from
    * getTitle; the answer comes back as DIALOG_EDITSTUDIENAME.
    */
   private void editStudienNameText() {
      Bundle args = new Bundle();
      args.putString("name", studie.getNote());
      args.putString("text", studie.getTag());
      args.putString("filename", studie.getTitle());

      EditStudienNameDialog.newInstance(DIALOG_EDITSTUDIENAME, args).show(getFragmentManager(), "editstudiename");
   }

   /**
    * Enables or disables the step list, its row buttons and the command column. getChildAt only
    * returns attached rows, so positions past the visible ones give null and are skipped, although
    * the loop runs over the full count of 1000.
    */
   private void enableListViews(boolean enable) {
      ListView lv = getListView();
      lv.setEnabled(enable);
      lv.setScrollContainer(enable);
      for (int i = 0; i < lv.getCount(); i++) {
         RelativeLayout layout = (RelativeLayout) lv.getChildAt(i);
         if (layout != null) {
            layout.getChildAt(0).setEnabled(enable);
         }
      }
      rMenuButtons.setEnabled(enable);
      rMenuButtons.setScrollContainer(enable);
      findViewById(R.id.idlvRMenuButtons).setEnabled(enable);
   }

   private void enableViews(boolean enable) {
      RelativeLayout rl = (RelativeLayout) findViewById(R.id.zeitaufnahme_view);
      disableEnableControls(enable, rl);
   }

   /**
    * Scrolls only when the selected value lies outside the visible range, so a visible selection
    * does not jump.
    */
   private void ensureMesswertVisible() {
      if (actMwIndex >= 0) {
         if (actMwIndex < messwertListView.getFirstVisiblePosition() || actMwIndex > messwertListView.getLastVisiblePosition()) {
            messwertListView.setSelection(actMwIndex);
         }
      }
   }

   private void errorAlert(int stringId) {

      errorAlert(getString(stringId));
   }

   private void errorAlert(String message) {
      ErrorDialog.create(message).show(getFragmentManager(), "error");

   }

   private AAListAdapter getAAListAdapter() {
      return (AAListAdapter) getListAdapter();
   }

   public short getactAANummer(){
      return actAANummer;
   }

   private MesswertAdapter getMesswertAdapter() {
      return (MesswertAdapter) messwertListView.getAdapter();
   }

   /**
    * Needs a non-null actAA; setActMesswert only calls it after checking the index.
    */
   private MeasuredValue getMesswertAt(int index) {
      return actAA.getMeasuredValue(index);
   }

   private final ORTIMb6App getMyApplication() {
      return (ORTIMb6App) super.getApplication();
   }

   private void infoAlert(int stringId) {
      infoAlert(getString(stringId));
   }

   private void infoAlert(String message) {
      InfoDialog.create(message).show(getFragmentManager(), "info");
   }

   /**
    * Typing a number jumps to that step as the user types, clearing the text collapses the field,
    * and losing focus empties the query without submitting.
    */
   private void initAASearchView() {
      aaSearchView = (SearchView) findViewById(R.id.idbAASearch);
      aaSearchView.setIconifiedByDefault(true);
      aaSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
         @Override
         public boolean onQueryTextChange(String newText) {
            if (newText != null && newText.length() > 0) {
               searchAANummer(newText);
            }
            else {
               aaSearchView.setIconified(true);
            }

            return false;
         }

         @Override
         public boolean onQueryTextSubmit(String query) {
            searchAANummer(query);
            aaSearchView.setVisibility(View.INVISIBLE);
            aaSearchView.setVisibility(View.VISIBLE);
            return false;
         }

      });
      aaSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
               aaSearchView.setQuery("", false);
            }
         }
      });
      Context ctx = aaSearchView.getContext();
      // Looks up the platform's search plate and close button by resource name; if the plate is
      // not found the close button is left as it is.
      int id = ctx.getResources().getIdentifier("android:id/search_plate", null, null);
      View kj = aaSearchView.findViewById(id);
      if (kj != null) {
         id = kj.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
         ImageView img = (ImageView) kj.findViewById(id);
         // The close button is hidden; its listener collapses the field and drops focus.
         img.setVisibility(View.GONE);
         img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               aaSearchView.setIconified(true);
               aaSearchView.clearFocus();
            }

         });
      }

   }

   /**
    * Adjusts the selection after an insert; end -1 means the insert failed. Steps from start to
    * end shift up by one, so a current step in that range moves with them. Example: start 5, end
    * 12, current 5 gives 6.
    */
   private void insertSuccessful(short start, short end) {
      if (end == -1) {
         Toast.makeText(this, R.string.ideCannotInsertAA, Toast.LENGTH_LONG).show();
      }
      else {
         if (start <= actAANummer && actAANummer <= end) {
            selectAA((short) (actAANummer + 1), true);
         }
         getAAListAdapter().notifyDataSetChanged();
      }
   }

   /**
    * True while the whole-study fragment is added, which survives recreation; not the boolean
    * field of the same name.
    */
   private boolean isStatistikRunning() {
      Fragment f = getFragmentManager().findFragmentByTag(STATISTIK_FRAGMENT);
      return f != null;
   }

   /**
    * Copies the time of value messwertIndex of the current step to step zielAANr on the given
    * clock, then resets the service, may leave stop mode, and selects the target with the new
    * value.
    */
   private void kopiereTi(int messwertIndex, short zielAANr, ClockRef uhr) {
      MeasuredValue messwert = actAA.getMeasuredValue(messwertIndex);
      AaEntry zielAA = assumeAblaufabschnitt(zielAANr);
      int newIndex = zeitaufnahmeService.startSegment(messwert, zielAA, uhr);
      zeitaufnahmeService.reset();
      autoAwake();
      selectAA(zielAANr, true, newIndex);
      displayVorwahlen();
   }

   /**
    * Records a value on a running clock into the current step, creating the step entry first; the
    * new value becomes the selected one and presets and statistics are refreshed.
    */
   private void messeUhr(ClockRef uhr) {
      assumeActAA();
      zeitaufnahmeService.measureStep(uhr, actAA);
      autoAwake();
      displayNewMesswert();
      displayLgVorwahl();
      displayBMVorwahl();
      updateStatistik();
   }

   /**
    * Adjusts the selection after a move; newIndex -1 means failure. The source stays selected
    * under its new number when it was current, and the target is selected when it was current
    * without an entry. A current step between the target and newIndex shifts up. Example: target
    * 3, newIndex 8, current 5 gives 6.
    */
   private void moveSuccessful(short altNr, short neuNr, Short newIndex) {
      if (newIndex == -1) {
         Toast.makeText(this, R.string.ideCannotMoveAA, Toast.LENGTH_SHORT).show();
      }
      else {
         if (actAANummer == altNr || (actAANummer == neuNr && actAA == null)) {
            selectAA(neuNr, true);
         }
         else if (neuNr <= actAANummer && actAANummer <= newIndex) {
            selectAA((short) (actAANummer + 1), true);
         }
         getAAListAdapter().notifyDataSetChanged();
      }
   }

   private void onAAEinfuegen(int index) {
      onInsertAblaufabschnitt(index);
   }

   /**
    * A free step with data asks for confirmation, a free step without data is removed at once, and
    * any other step cannot be removed.
    */
   private void onAAEntfernen(int index) {
      short nr = studieService.toNumber(index);
      if (studieService.isFree(nr)) {
         if (studieService.containsElement(nr)) {
            String msg = getString(R.string.idqRemoveAA0) + nr + getString(R.string.idqRemoveAA1);
            Bundle args = new Bundle();
            args.putShort(PARAM_AA_NUMMER, nr);
            requestAlert(REQUEST_REMOVE_AA, msg, args);
         }
         else {
            onRemoveAblaufabschnitt(nr);
         }
      }
      else {
         Toast.makeText(this, R.string.ideCannotRemoveAA, Toast.LENGTH_LONG).show();
      }

   }

   /**
    * Only a step with data can be copied; the target is chosen in the step selection dialog.
    */
   private void onAAKopieren(int index) {
      short nr = studieService.toNumber(index);
      if (studieService.hasElement(nr)) {
         startAAAuswahlDialog(DIALOG_CODE_COPY_AA, nr);
      }
      else {
         Toast.makeText(this, R.string.ideCannotCopyAA, Toast.LENGTH_SHORT).show();
      }

   }

   /**
    * Only an active step can be deleted, after confirmation.
    */
   private void onAALoeschen(int index) {
      short nr = studieService.toNumber(index);
      if (studieService.isActive(nr)) {
         String msg = getString(R.string.idqDeleteAA0) + nr + getString(R.string.idqDeleteAA1);
         Bundle args = new Bundle();
         args.putShort(PARAM_AA_NUMMER, nr);
         requestAlert(REQUEST_DELETE_AA, msg, args);
      }
      else {
         Toast.makeText(this, R.string.ideCannotDeleteAA, Toast.LENGTH_LONG).show();
      }
   }

   /**
    * Opens the properties dialog with the step's current values; a step without a preset clock
    * passes clock number 0, and the answer comes back as DIALOG_AA_EIGENSCHAFTEN.
    */
   private void onAAProperties(int index) {
      short nr = studieService.toNumber(index);
      ClockRef uhr = studieService.getElement(nr);
      short uhrNr = uhr == null ? 0 : uhr.getNumber();
      Bundle args = new Bundle();
      args.putShort("nummer", nr);
      args.putString("name", studieService.getNameAt(nr));
      args.putBoolean("zyklisch", studieService.isReadyAt(nr));
      args.putDouble("zyklus_bm", studieService.getDoubleValueAt(nr));
      args.putShort("vorwahl_uhr", uhrNr);
      args.putString("text", studieService.getDescriptionAt(nr));
      AAEigenschaftenDialog.newInstance(DIALOG_AA_EIGENSCHAFTEN, args).show(getFragmentManager(), "aa_eigenschaften");
   }

   /**
    * Only a step with data can be moved; the target is chosen in the step selection dialog.
    */
   private void onAAVerschieben(int index) {
      short nr = studieService.toNumber(index);
      if (studieService.hasElement(nr)) {
         startAAAuswahlDialog(DIALOG_CODE_MOVE_AA, nr);
      }
      else {
         Toast.makeText(this, R.string.ideCannotMoveAA, Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * A cyclic step edits its cycle value (DIALOG_ZB) even without a selected value; otherwise a
    * selected value is needed for DIALOG_BM.
    */
   public void onBMClicked(View v) {
      boolean isVorbestimmt = studieService.isReady(actAA);
      if (isVorbestimmt || actMesswert != null) {
         showBMDialog(isVorbestimmt ? DIALOG_ZB : DIALOG_BM);
      }
      else {
         displayNoMesswertError();
      }
   }

   /**
    * Leaving with a running timer needs confirmation, and while a step operation runs the key is
    * ignored.
    */
   @Override
   public void onBackPressed() {
      if (studie.hasRunningTimer()) {
         requestAlert(REQUEST_LEAVE_STUDIE, R.string.idqLeaveStudie);
      }
      else if (!isLoaderRunning()) {
         finish();
      }
   }

   /**
    * Builds the screen in a fixed order: services and colours, a check that closes the activity
    * without an open study, views and listeners with their adapters, and last the initial
    * selection, because displayAll reads every adapter.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.zeitaufnahme_activity);
      vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
      normalColor = ContextCompat.getColor(this, R.color.text_normal);
      disabledColor = ContextCompat.getColor(this, R.color.text_disabled);
      sleepColor = ContextCompat.getColor(this, R.color.clock_sleeping);

      ORTIMb6App myApp = ORTIMb6App.getApp();
      studieService = myApp.getStudyService();
      zeitaufnahmeService = myApp.getTimestudyService();
      einstService = myApp.getSettings();

      // Without an open study the activity closes before any view reads studie.
      if (!studieService.hasStudy()) {
         myApp.showKilledToast();
         finish();
         return;
      }
      studie = studieService.getStudy();
      // The keys of a Panasonic device reach the app through the device's key service.
      if (myApp.isPanasonicDevice()) {
         ToughpadApi.bind(this, this);
      }

      appTitle = getTitle().toString();
      updateTitle();
      mwView = createMesswerteView();
      messwertListView = (HListView) findViewById(R.id.idhlvMesswerte);
      initAASearchView();
      aaNameEdit = (EditText) findViewById(R.id.idtAAName);
      aaNameEdit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Bundle args = new Bundle();
            args.putShort("nummer", actAANummer);
            args.putString("name", actAA == null ? "" : actAA.getName());
            AANameDialog.newInstance(DIALOG_AA_NAME, args).show(getFragmentManager(), "aa_name");
         }
      });
      zeitView = (TextView) findViewById(R.id.idtZeit);
      rMenuButtons = (ListView) findViewById(R.id.idlvRMenuButtons);
      RMenuAdapter adapter = new RMenuAdapter(einstService);
      rMenuButtons.setAdapter(adapter);
      lgRueckfragen = einstService.isLgRueckfragen();
      feedbackTime = einstService.getFeedback() * 25;
      // The step list adapter must be set before any selectAA call, which reads it.
      setListAdapter(new AAListAdapter());
      ListView view = getListView();
      view.setLongClickable(true);
      // A long click changes actAANummer to the pressed step and then opens the context bar, whose
      // callback reads it; while a bar is open further long clicks are ignored.
      view.setOnItemLongClickListener(new OnItemLongClickListener() {
         @Override
         public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
            if (mActionMode != null) {
               return false;
            }

            mActionModeCallback.setView(v);
            // Unchecks the row of the previously selected step, found by toIndex.
            getListView().setItemChecked(studieService.toIndex(actAANummer), false);
            aaPosition = position;
            actAANummer = studieService.toNumber(aaPosition);
            // Start the CAB using the ActionMode.Callback defined above
            mActionMode = startActionMode(mActionModeCallback);
            v.setSelected(true);
            v.setBackgroundResource(R.color.background_highlight);
            return true;
         }
      });
      displayMesswertListHeader();
      // Creating the adapter reads the time unit and clock count from studieService.
      messwertListView.setAdapter(new MesswertAdapter());
      messwertListView.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
            onMesswertClicked((HListView) parent, view, position, id);
         }
      });
      statusView = findViewById(R.id.idStatusView);
      boolean sichtbar = einstService.isStatusVisible();
      statusView.setVisibility(sichtbar ? View.VISIBLE : View.GONE);
      zyklischCheckBox = (CheckBox) findViewById(R.id.idcbZyklisch);
      zbLabel = (TextView) findViewById(R.id.idlZB);
      zbEdit = (EditText) findViewById(R.id.idtZB);
      zbEdit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showBMDialog(DIALOG_ZB);
         }
      });

      statistikPanel = (ExpandableLayout) findViewById(R.id.idxlStatistik);
      // Each panel restores its expanded state from the settings and stores changes back;
      // expanding the statistics panel also starts a calculation.
      statistikPanel.setExpanded(einstService.isStatistikExpanded());
      statistikPanel.setOnExpandListener(new OnExpandListener() {
         @Override
         public boolean onExpandRequest(View view, View expandableView, boolean isExpanding) {
            if (isExpanding) {
               displayStatistik();
            }
            einstService.setStatistikExpanded(isExpanding);
            return false;
         }
      });
      statistikView = (TableLayout) findViewById(R.id.idtlStatistik);
      ((TextView) ((TableRow) statistikView.findViewById(R.id.idtrStatN)).findViewById(R.id.idtStatLabel)).setText(R.string.idsStatistikN);
      ((TextView) ((TableRow) statistikView.findViewById(R.id.idtrStatEpsilon)).findViewById(R.id.idtStatLabel))
            .setText(R.string.idsStatistikEpsilon);
      ((TextView) ((TableRow) statistikView.findViewById(R.id.idtrStatNTick)).findViewById(R.id.idtStatLabel))
            .setText(R.string.idsStatistikNTick);
      statistikProgress = (ProgressBar) findViewById(R.id.idpbStatProgress);
      ExpandableLayout uhrenPanel = (ExpandableLayout) findViewById(R.id.idxlUhren);
      uhrenPanel.setExpanded(einstService.isUhrenExpanded());
      uhrenPanel.setOnExpandListener(new OnExpandListener() {
         @Override
         public boolean onExpandRequest(View view, View expandableView, boolean isExpanding) {
            einstService.setUhrenExpanded(isExpanding);
            return false;
         }
      });
      ListView lvUhr = (ListView) findViewById(R.id.idlvUhren);
      uhrenListAdapter = new UhrenListAdapter();
      lvUhr.setAdapter(uhrenListAdapter);
      lvUhr.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, final int index, long position) {
            onPopupMenuForUhr(index, view);
         }
      });
      adjustUhrenListView();
      final ExpandableLayout mwStatus = (ExpandableLayout) findViewById(R.id.idxlMWStatus);
      final ExpandableLayout vorwahl = (ExpandableLayout) findViewById(R.id.idxlVorwahl);
      mwStatus.setExpanded(einstService.isMWStatusExpanded());
      // The value-status and preset panels exclude each other: expanding one collapses the other
      // and stores both states.
      mwStatus.setOnExpandListener(new OnExpandListener() {
         @Override
         public boolean onExpandRequest(View view, View expandableView, boolean isExpanding) {
            einstService.setMWStatusExpanded(isExpanding);
            if (isExpanding) {
               vorwahl.setExpanded(false);
               einstService.setVorwahlExpanded(false);
            }
            return false;
         }
      });
      ((TextView) mwStatus.findViewById(R.id.idlMesswertStatus)).setText(R.string.idlMesswert);
      lgLabel = (TextView) mwStatus.findViewById(R.id.idlLg);
      lgEdit = (EditText) mwStatus.findViewById(R.id.idtLg);
      lgEdit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showLgDialog(DIALOG_LG);
         }
      });
      bmLabel = (TextView) mwStatus.findViewById(R.id.idlBM);
      bmEdit = (EditText) mwStatus.findViewById(R.id.idtBM);
      bmEdit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showBMDialog(DIALOG_BM);
         }
      });
      uhrenSpinner = (Spinner) mwStatus.findViewById(R.id.idspUhr);
      uhrenSpinner.setEnabled(false);
      uhrenSpinnerAdapter = new UhrenSpinnerAdapter(studieService, false);
      emptySpinnerAdapter = new EmptySpinnerAdapter();
      uhrenSpinner.setAdapter(emptySpinnerAdapter);
      // Picking a clock for the selected value moves the value to it through tryMove; failures are
      // reported by toast, success refreshes values and statistics, and the MANUAL result throws.
      uhrenSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
            // A selection while no value is selected only disables the spinner.
            if (actMesswert == null) {
               uhrenSpinner.setEnabled(false);
               return;
            }
            int message = -1;
            switch (zeitaufnahmeService.tryMove(studieService.getStudy().getTimerByIndex(index), actMesswert)) {
            case MANUAL:
               throw new IllegalStateException("Uhrzuweisungen an manuelle Messwerte sollten im Programm nicht möglich sein");
            case IS_NOT_STARTED:
               message = R.string.ideUhrIsNotStarted;
               break;
            case WAS_NOT_STARTED:
               message = R.string.ideUhrWasNotStarted;
               break;
            case ALREADY_USED:
               message = R.string.ideUhrAlreadyUsed;
               break;
            case SUCCESS:
               displayMesswerte();
               updateStatistik();
            }
            if (message != -1) {
               Toast.makeText(ZeitaufnahmeActivity.this, message, Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> arg0) {
         }
      });
      vorwahl.setExpanded(einstService.isVorwahlExpanded());
      vorwahl.setOnExpandListener(new OnExpandListener() {
         @Override
         public boolean onExpandRequest(View view, View expandableView, boolean isExpanding) {
            einstService.setVorwahlExpanded(isExpanding);
            if (isExpanding) {
               mwStatus.setExpanded(false);
               einstService.setMWStatusExpanded(false);
            }
            return false;
         }
      });
      ((TextView) vorwahl.findViewById(R.id.idlMesswertStatus)).setText(R.string.idlVorwahl);
      lgVorwahlEdit = (EditText) vorwahl.findViewById(R.id.idtLg);
      lgVorwahlEdit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showLgDialog(DIALOG_LG_VORWAHL);
         }
      });
      bmVorwahlEdit = (EditText) vorwahl.findViewById(R.id.idtBM);
      bmVorwahlEdit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showBMDialog(DIALOG_BM_VORWAHL);
         }
      });
      uhrenVorwahlSpinner = (Spinner) vorwahl.findViewById(R.id.idspUhr);
      uhrenVorwahlSpinner.setAdapter(new UhrenSpinnerAdapter(studieService, true));
      // Row 0 clears the preset clock; row n selects the clock at index n - 1.
      uhrenVorwahlSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
            ClockRef uhr = index > 0 ? studieService.getStudy().getTimerByIndex(index - 1) : null;
            zeitaufnahmeService.setFixedSegment(uhr);
         }

         @Override
         public void onNothingSelected(AdapterView<?> arg0) {
         }
      });
      // Initial selection for a fresh start or while a loader runs: the step and index of the
      // study's last measured value, else the first step with data, else step 1. A restored state
      // without a loader is handled in onRestoreInstanceState.
      if (savedInstanceState == null || isLoaderRunning()) {
         actMwIndex = -1;
         actMesswert = studie.getLastStep();
         if (actMesswert == null) {
            AaEntry first = studieService.getFirstElement();
            short actAANr = first == null ? 1 : first.getNumber();
            selectAA(actAANr, true);
         }
         else {
            AaEntry element = actMesswert.getElement();
            // Index of the value within its own step, so the values list opens on it.
            int mwIndex = element.indexOfMeasuredValue(actMesswert);
            selectAA(element.getNumber(), true, mwIndex);
         }
         displayAll();
      }
      checkRunningLoaders();
      // A whole-study calculation kept in its retained fragment is still running, so the wait
      // overlay is shown again.
      if (isStatistikRunning()) {
         showProgressBar();
      }
      if (getMyApplication().isPanasonicDevice()) {
         panasonicBtnsMap = einstService.getButtonMap();
      }

   }

   /**
    * Rebuilt after invalidateOptionsMenu: Ti transfer is enabled only with a selected value, and
    * the start/stop title follows whether a timer runs.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.zeitaufnahme_options, menu);
      for (int item : new int[] { R.id.idmTiTransfer }) {
         menu.findItem(item).setEnabled(actMwIndex >= 0);
      }
      menu.findItem(R.id.idmUhrenStartStop).setTitle(studie.hasRunningTimer() ? R.string.idmUhrenStop : R.string.idmUhrenStart);
      MenuItem protokollItem = menu.findItem(R.id.idmProtokoll);
      MelmevelApplication.isDemo();
      protokollItem.setVisible(false);
      menu.findItem(R.id.idmStatusVisible).setChecked(statusView.getVisibility() == View.VISIBLE);
      return true;
   }

   /**
    * Clears the clock loop and pending messages first so none run after destruction; the service
    * is released and the study closed only when the activity is finishing, not on recreation.
    */
   @Override
   protected void onDestroy() {
      handler.removeCallbacksAndMessages(null);
      ToughpadApi.unbind();
      super.onDestroy();
      if (isFinishing()) {
         if (zeitaufnahmeService != null) {
            zeitaufnahmeService.release();
         }
         studieService.closeStudy();
      }
   }

   /**
    * Single entry point for dialog answers, chosen by request code. Confirmation alerts report 1
    * for yes, clock selection dialogs report 0 with a chosen index, and step selection dialogs
    * accept 1 or 2.
    */
   @Override
   public void onDialogResult(int requestCode, int resultCode, Bundle args) {
      switch (requestCode) {
      case REQUEST_VORGEWAEHLTE_UHREN_BENUTZT:
         if (resultCode == 1) {
            // The flag is cleared first; selectUhr sets it again when it opens a selection
            // dialog, and DIALOG_SELECT_UHR clears it when that dialog closes.
            requestOpen = false;
            ClockRef uhr = selectUhr();
            if (uhr == null) {
               return;
            }
            createMesswert(uhr);
         }
         requestOpen = false;
         break;
      case REQUEST_LEAVE_STUDIE:
         if (resultCode == 1) {
            stopUhren();
            finish();
         }
         break;
      case REQUEST_ALLE_UHREN_BENUTZT:
         requestOpen = false;
         if (resultCode == 1) {
            awake();
            // Uses the tick count saved with the alert, so the measurement keeps the time of the
            // original press.
            messen(args.getLong(PARAM_TICK_COUNT), false, (short) -1);
         }
         break;
      case REQUEST_LG_AENDERN:
         if (resultCode == 1) {
            changeLg(args.getInt(PARAM_MESSWERT_INDEX), args.getShort(PARAM_LG));
         }
         break;
      case REQUEST_REMOVE_AA:
         if (resultCode == 1) {
            onRemoveAblaufabschnitt(args.getShort(PARAM_AA_NUMMER));
         }
         break;
      case REQUEST_DELETE_AA:
         if (resultCode == 1) {
            deleteAblaufabschnitt(args.getShort(PARAM_AA_NUMMER));
         }
         break;
      case REQUEST_DELETE_UHR:
         if (resultCode == 1) {
            ClockRef uhr = studie.getTimerAt(args.getShort(PARAM_UHR_NUMMER));
            MeasurementController service = ORTIMb6App.getApp().getTimestudyService();
            // A deleted clock must not stay the preset, so the fixed segment is cleared before
            // removal.
            if (service != null && uhr.equals(service.getFixedSegment())) {
               service.setFixedSegment(null);
            }
            studie.removeTimer(uhr);
            updateUhrenAnzeige();
            getMesswertAdapter().setUhrNrAnzeigen(studieService.getSize() > 1);
            displayMesswerte();
         }
         break;
      case DIALOG_EDITSTUDIENAME:
         if (resultCode == 1) {
            changeStudienName(args.getString("name"), args.getString("text"), args.getString("filename"));
         }
         break;
      case DIALOG_SELECT_UHR:
         if (resultCode == 0) {
            int index = args.getInt("selected_uhr_index", -1);
            if (index >= 0) {
               createMesswert(studie.getTimerByIndex(index));
            }
         }
         // Runs for both answers and completes the clearSegments that messen skipped when it
         // returned to open this dialog.
         zeitaufnahmeService.clearSegments();
         displayAANameIfNecessary();
         requestOpen = false;
         break;
      case DIALOG_AA_NAME:
         if (resultCode == 1) {
            changeAAName(args.getShort("nummer"), args.getString("name"));
         }
         break;
      case DIALOG_AA_EIGENSCHAFTEN:
         if (resultCode == 1) {
            changeAAEigenschaften(args.getShort("nummer"), args.getString("name"), args.getString("text"),
                  args.getBoolean("zyklisch"), args.getDouble("zyklus_bm"), args.getShort("vorwahl_uhr"));
         }
         break;
      case DIALOG_NEW_UHR:
         if (resultCode == 1) {
            createUhr(args.getShort("new_nummer", (short) 0), args.getString("name"), args.getString("text"));
         }
         break;
      case DIALOG_UHR_EIGENSCHAFTEN:
         if (resultCode == 1) {
            setUhrEigenschaften(args.getShort("old_nummer", (short) 0), args.getShort("new_nummer", (short) 0),
                  args.getString("name"), args.getString("text"));
         }
         break;
      case DIALOG_LG:
         if (resultCode == 1) {
            setLg(args.getShort(PARAM_LG), false);
         }
         break;
      case DIALOG_LG_VORWAHL:
         if (resultCode == 1) {
            setVorwahlLg(args.getShort(PARAM_LG));
         }
         break;
      case DIALOG_ZB:
         if (resultCode == 1) {
            double weight = args.getDouble("bm");
            // A cycle value of 1.0 is stored as 0.0, as in changeAAEigenschaften.
            setZB(weight == 1.0 ? 0.0 : weight);
         }
         break;
      case DIALOG_BM:
         if (resultCode == 1) {
            setBM(args.getDouble("bm"));
         }
         break;
      case DIALOG_BM_VORWAHL:
         if (resultCode == 1) {
            setVorwahlBM(args.getDouble("bm"));
         }
         break;
      case DIALOG_TIKOPIE_UHR:
         if (resultCode == 0) {
            int messwertIndex = args.getInt(PARAM_MESSWERT_INDEX, -1);
            short zielAANr = args.getShort(PARAM_ZIEL_AA_NUMMER, (short) -1);
            int uhrIndex = args.getInt("selected_uhr_index", -1);
            if (uhrIndex >= 0) {
               kopiereTi(messwertIndex, zielAANr, studie.getTimerByIndex(uhrIndex));
            }
         }
         break;
      case DIALOG_CODE_MOVE_AA:
         if (resultCode == 2 || resultCode == 1) {
            onMoveAblaufabschnitt(args.getShort("quell_aa_nummer", (short) -1),
                  args.getShort(PARAM_ZIEL_AA_NUMMER, (short) -1));
         }
         break;
      case DIALOG_CODE_COPY_AA:
         if (resultCode == 2 || resultCode == 1) {
            copyAblaufabschnitt(args.getShort("quell_aa_nummer", (short) -1),
                  args.getShort(PARAM_ZIEL_AA_NUMMER, (short) -1));
         }
         break;
      case DIALOG_CODE_TI_TRANSFER:
         if (resultCode == 2 || resultCode == 1) {
            transferTi(args.getInt(PARAM_MESSWERT_INDEX, -1), args.getShort(PARAM_ZIEL_AA_NUMMER, (short) -1));
         }
         break;
      case DIALOG_CODE_TI_KOPIE:
         if (resultCode == 2 || resultCode == 1) {
            kopiereTi(args.getInt(PARAM_MESSWERT_INDEX, -1), args.getShort(PARAM_ZIEL_AA_NUMMER, (short) -1));
         }
         break;
      }
   }

   /**
    * Copies a value's time to another step, choosing the clock itself when only one fits: first
    * matching segments, then clocks that canStart the value. With several candidates a clock
    * dialog opens; with none nothing happens.
    */
   private void kopiereTi(int mwIndex, short zielNr) {

      if (mwIndex < 0 || zielNr == -1) {
         return;
      }
      MeasuredValue messwert = actAA.getMeasuredValue(mwIndex);
      ArrayList<ClockRef> uhrlist = zeitaufnahmeService.getMatchingSegments(messwert, zielNr);
      if (uhrlist.size() == 1) {
         kopiereTi(mwIndex, zielNr, uhrlist.get(0));
      }
      else {
         // nicht eindeutig: Dialog starten
         int anz = studie.getCount();
         ArrayList<Integer> list = new ArrayList<Integer>();
         for (int i = 0; i < anz; i++) {
            if (zeitaufnahmeService.canStart(i, messwert)) {
               list.add(i);
            }
         }
         if (list.size() == 1) {
            kopiereTi(mwIndex, zielNr, studie.getTimerByIndex(list.get(0)));
         }
         else {
            if (list.size() > 1) {
               Bundle args = new Bundle();
               args.putSerializable("modus", UhrAuswahlDialog.Mode.TI_KOPIE);
               // The dialog gets actMwIndex, and its answer comes back through DIALOG_TIKOPIE_UHR
               // to the three-argument kopiereTi.
               args.putInt(PARAM_MESSWERT_INDEX, actMwIndex);
               args.putShort(PARAM_ZIEL_AA_NUMMER, zielNr);
               args.putIntegerArrayList("uhr_indizes", list);
               UhrAuswahlDialog.newInstance(DIALOG_TIKOPIE_UHR, args).show(getFragmentManager(), "select_uhr");
            }
         }
      }
   }

   /**
    * Volume keys move the step selection only while isPaused() is true, which onOptionsResult sets
    * from the volume-button setting; all other keys take the default path.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      Log.e("mydebug", "onKeyDown: keyCode = " + keyCode);
      if (zeitaufnahmeService.isPaused()) {
         if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            moveDown();
            return true;
         }
         else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            moveUp();
            return true;
         }
      }
      return super.onKeyDown(keyCode, event);
   }

   /**
    * Marks the selected value through markPosition, then refreshes its row and the statistics.
    */
   public void onKlammerClicked(View v) {
      if (actMesswert != null) {
         zeitaufnahmeService.markPosition(actMesswert);
         displayActMesswertZeit();
         updateStatistik();
      }
      else {
         displayNoMesswertError();
      }
   }

   /**
    * While studieService.isMeasuring() is true the number becomes the preset; otherwise it is
    * applied to the selected value, with confirmation if enabled.
    */
   protected void onLg(int nr) {
      if (studieService.isMeasuring()) {
         setVorwahlLg((short) nr);
      }
      else {
         setLg((short) nr, true);
      }
   }

   /**
    * A selected value is needed even when the preset dialog opens.
    */
   public void onLgClicked(View v) {
      if (actMesswert != null) {
         boolean vorwahl = studieService.isMeasuring();
         showLgDialog(vorwahl ? DIALOG_LG_VORWAHL : DIALOG_LG);
      }
      else {
         displayNoMesswertError();
      }
   }

   /**
    * A tap selects the step without forcing, so tapping the current step changes nothing except on
    * the hardware-key device path in selectAA.
    */
   @Override
   protected void onListItemClick(ListView list, View view, int position, long id) {
      super.onListItemClick(list, view, position, id);
      selectAA(studieService.toNumber(position));
   }

   /**
    * Measures into the given step at the current time; used by row buttons and hardware keys.
    */
   protected void onMessenDirect(short nr) {
      messen(SleepableClock.now(), false, nr);
   }

   public void onMesspunktClicked(View v) {
      messen(SleepableClock.now(), false);
   }

   public void onMesswertClicked(HListView listView, View view, int position, long id) {
      setActMesswert(position);

      displayMesswerte();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The time is taken once before dispatch, so start and quick start use the moment of the
      // tap.
      long tCount = SleepableClock.now();
      switch (item.getItemId()) {
      case R.id.idmUhrenStartStop:
         onStartStopUhren(tCount);
         return true;
      case R.id.idmTiTransfer:
         onTiTransfer();
         return true;
      case R.id.idmUhrNeu:
         onUhrNeu();
         return true;
      case R.id.idmSchnellstart:
         onUhrSchnellstart(tCount);
         return true;
      case R.id.idmStudieNameText:
         onStudienName();
         return true;
      case R.id.idmOptions:
         onOptions();
         return true;
      case R.id.idmProtokoll:
         onProtokoll();
         return true;
      case R.id.idmStatusVisible:
         onStatusVisible(item);
         return true;
      case R.id.idmGesamtEpsilon:
         onGesamtEpsilon();
         return true;
      default:
         return super.onOptionsItemSelected(item);
      }
   }

   /**
    * Starts the whole-study calculation by adding the retained fragment; its task reports back
    * through showGesamtEpsilon or statistikCancelled.
    */
   private void onGesamtEpsilon() {
      showProgressBar();
      isStatistikRunning = true;
      StatistikBerechnung fragment = new StatistikBerechnung();
      getFragmentManager().beginTransaction().add(fragment, STATISTIK_FRAGMENT).commit();
   }

   /**
    * Step operations pass the task code and step number as loader arguments; loaderCallback
    * handles the result.
    */
   private void onInsertAblaufabschnitt(int index) {
      short nr = studieService.toNumber(index);
      Bundle args = new Bundle();
      args.putShort("task", (short) 12);
      args.putShort("aaNr", nr);
      startLoader(LOADER_CALLBACK, args, loaderCallback);
   }

   /**
    * A target of -1 or the source itself starts nothing.
    */
   private void onMoveAblaufabschnitt(short altNr, short neuNr) {
      if (neuNr == -1 || neuNr == altNr) return;
      Bundle args = new Bundle();
      args.putShort("task", (short) 13);
      args.putShort("aaNr", altNr);
      args.putShort("zielAANr", neuNr);
      startLoader(LOADER_CALLBACK, args, loaderCallback);
   }

   private void onRemoveAblaufabschnitt(short nr) {
      Bundle args = new Bundle();
      args.putShort("task", (short) 11);
      args.putShort("aaNr", nr);
      startLoader(LOADER_CALLBACK, args, loaderCallback);
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Pairs with the registration in onResume.
      unregisterReceiver(panasonicReceiver);
   }

   /**
    * Flags the selected value through flagPosition, then refreshes its row and the statistics.
    */
   public void onPlusClicked(View v) {
      if (actMesswert != null) {
         zeitaufnahmeService.flagPosition(actMesswert);
         displayActMesswertZeit();
         updateStatistik();
      }
      else {
         displayNoMesswertError();
      }
   }

   private void onProtokoll() {
   }

   /**
    * Restores the step and value selection after recreation; aber is false, so a saved number
    * equal to the current actAANummer returns early in selectAA.
    */
   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      if (savedInstanceState != null) {
         short actAANr = savedInstanceState.getShort(ZeitaufnahmeActivity.ACT_AA_NUMMER);
         selectAA(actAANr, false, savedInstanceState.getInt(ZeitaufnahmeActivity.ACT_MW_INDEX));
         displayAll();
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // Registered only while resumed, so hardware keys act only on the visible screen.
      registerReceiver(panasonicReceiver, new IntentFilter("com.android.service.receiver"));
      if (isLoaderRunning()) {
         showProgressBar();
      }
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      outState.putShort(ZeitaufnahmeActivity.ACT_AA_NUMMER, actAANummer);
      outState.putInt(ZeitaufnahmeActivity.ACT_MW_INDEX, actMwIndex);
      super.onSaveInstanceState(outState);
   }

   @Override
   protected void onStart() {
      LocalBroadcastManager sender = LocalBroadcastManager.getInstance(this);
      // Registered before super.onStart and removed after super.onStop, covering the whole started
      // period.
      sender.registerReceiver(loadingStatusReceiver, new IntentFilter("loading_action"));
      super.onStart();
   }

   @Override
   protected void onStop() {
      super.onStop();
      LocalBroadcastManager sender = LocalBroadcastManager.getInstance(this);
      sender.unregisterReceiver(loadingStatusReceiver);
   }

   /**
    * Toggles stop mode: while isClockRunning() is true the key leaves it, otherwise it enters it
    * at the press time.
    */
   public void onStopClicked(View v) {
      long tCount = SleepableClock.now();
      if (zeitaufnahmeService.isClockRunning()) {
         awake();
      }
      else {
         sleep(tCount);
      }
   }

   public void onTiKopieClicked(View v) {
      onTiKopie();
   }

   @Override
   protected void onUserLeaveHint() {
      // When the user leaves the activity, a running whole-study calculation is removed, the wait
      // overlay is hidden and the buttons are free again.
      Fragment f = getFragmentManager().findFragmentByTag(STATISTIK_FRAGMENT);
      if (f != null) {
         getFragmentManager().beginTransaction().remove(f).commit();
         dismissProgressBar();
         isStatistikRunning = false;
      }
      super.onUserLeaveHint();
   }

   public void onZyklischClicked(View v) {
      toggleZyklisch(actAANummer);
   }

   public void onZyklusClicked(View v) {
      messen(SleepableClock.now(), true);
   }

   /**
    * No vibration when the feedback setting gives 0.
    */
   protected void performFeedback() {
      if (feedbackTime > 0) {
         vibrator.vibrate(feedbackTime);
      }
   }

   private void requestAlert(int requestCode, String message, Bundle args) {
      RequestAlert dialog = RequestAlert.newInstance(requestCode, message, args);
      dialog.show(getFragmentManager(), "request");
   }

   private void requestAlert(int requestCode, int resId) {
      requestAlert(requestCode, resId, null);
   }

   private void requestAlert(int requestCode, int resId, Bundle args) {
      String message = getString(resId);
      requestAlert(requestCode, message, args);
   }

   /**
    * Turns typed text into a step number from 1 to 1000: the text is cut to four characters, text
    * that is not a number gives 1000, and the result is clamped. Examples: 12345 becomes 1234 and
    * then 1000, 0 becomes 1, abc becomes 1000.
    */
   private void searchAANummer(String s) {
      final int stellen = 4;
      if (s.length() > stellen) {
         s = s.substring(0, stellen);
         aaSearchView.setQuery(s, false);
      }
      short num = 1000;
      try {
         num = Short.valueOf(s);
      }
      catch (NumberFormatException e1) {
      }
      if (num < 1) {
         num = 1;
      }
      else if (num > 1000) {
         num = 1000;
      }
      selectAA(num, true);

   }

   private void selectAA(short nr) {
      selectAA(nr, false, -1);
   }

   /**
    * Werte eines bestimmten Ausgewählten Ablaufabschnitts laden und auf die
    * Variablen abildeln
    * 
    * @param number
    *           Ablaufabschnittsnummer
    */
   private void selectAA(short number, boolean aber) {
      selectAA(number, aber, -1);
   }

   /**
    * Makes step nummer current. With aber true the list row is always marked and everything
    * reloaded. With aber false the current number returns early, except that on the hardware-key
    * device path the row is marked unless hwBtnPressed is set; a new number refreshes the list
    * unless a loader runs. updateIndex picks the value, -1 meaning the newest.
    */
   private void selectAA(short nummer, boolean aber, int updateIndex) {
      if (aber) {
         selectAAInListe(nummer);
      }
      else {
         if (nummer == actAANummer) {
            if (getMyApplication().isPanasonicDevice()) {
               if (hwBtnPressed) {
                  return;
               }
               selectAAInListe(nummer);
               return;
            }
            else {
               return;
            }
         }
         else {
            if (!isLoaderRunning()) {
               getAAListAdapter().notifyDataSetChanged();
            }
         }
      }
      actAANummer = nummer;
      // actAA is null for a step without an entry.
      actAA = studie.getElement(actAANummer);
      setActMesswert(updateIndex);
      displayAA();
      displayMesswerte();
      updateStatistik();
   }

   private void selectAAInListe() {
      selectAAInListe(actAANummer);
   }

   /**
    * Marks and, if off screen, scrolls to the step's row; after a hardware-key measurement it only
    * clears hwBtnPressed, so the list stays where it is.
    */
   private void selectAAInListe(short nummer) {
      if (!hwBtnPressed) {
         int index = studieService.toIndex(nummer);
         ListView list = getListView();
         list.setItemChecked(index, true);
         if (index < list.getFirstVisiblePosition() || index > list.getLastVisiblePosition()) {
            list.setSelection(index);
         }
      }
      else {
         hwBtnPressed = false;
      }
   }

   /**
    * Chooses the clock for a measurement: creates clock 1 in an empty study, returns the single
    * usable clock, or opens a selection dialog and returns null with requestOpen set when several
    * are usable. Null without a dialog means no clock is usable.
    */
   private ClockRef selectUhr() {
      ClockRef uhr = null;
      int size = studie.getCount();
      if (size == 0) {
         uhr = createUhr((short) 1);
      }
      else {
         ArrayList<Integer> uhrIndices = new ArrayList<Integer>();
         for (int i = 0; i < size; i++) {
            if (zeitaufnahmeService.isUsableAt(i)) {
               uhrIndices.add(i);
            }
         }
         if (uhrIndices.size() == 1) {
            uhr = studie.getTimerByIndex(uhrIndices.get(0));
         }
         else if (uhrIndices.size() > 1) {
            Bundle args = new Bundle();
            args.putSerializable("modus", UhrAuswahlDialog.Mode.MESSEN);
            args.putIntegerArrayList("uhr_indizes", uhrIndices);
            UhrAuswahlDialog.newInstance(DIALOG_SELECT_UHR, args).show(getFragmentManager(), "select_uhr");
            requestOpen = true;
         }
      }
      return uhr;
   }

   /**
    * Selects value newIndex of the current step; -1 means the newest, and without an entry or
    * values the selection stays empty. Example: 5 values and -1 give index 4; 0 values give -1 and
    * a null value. The options menu is rebuilt only when having a selection changes.
    */
   private void setActMesswert(int newIndex) {
      boolean old_ = actMwIndex >= 0;
      actMwIndex = newIndex;
      if (actMwIndex == -1 && actAA != null) {
         actMwIndex = actAA.getMeasuredCount() - 1;
      }
      actMesswert = actMwIndex < 0 ? null : getMesswertAt(actMwIndex);
      if (old_ != (actMwIndex >= 0)) {
         invalidateOptionsMenu();
      }
   }

   /**
    * Sets the BM of the selected value through the service and refreshes the BM field, the values
    * list and statistics.
    */
   private void setBM(double weight) {
      zeitaufnahmeService.setPositionWeight(actMesswert, weight);
      displayActMesswertBM();
      updateStatistik();
   }

   public void setLg(short nr, boolean rueckfragen) {
      if (actMesswert == null) {
         displayNoMesswertError();
         return;
      }
      setLg(actMwIndex, nr, rueckfragen);
   }

   /**
    * Asks first only when the caller allows it, the setting is on and the new number differs from
    * the value's current one; the answer returns as REQUEST_LG_AENDERN.
    */
   private void setLg(int index, short nr, boolean rueckfragen) {
      if (rueckfragen && lgRueckfragen && zeitaufnahmeService.isDifferentPosition(getMesswertAt(index), nr)) {
         Bundle args = new Bundle();
         args.putInt(PARAM_MESSWERT_INDEX, index);
         args.putShort(PARAM_LG, nr);
         requestAlert(REQUEST_LG_AENDERN, R.string.idqLgAendern, args);
      }
      else {
         changeLg(index, nr);
      }
   }

   /**
    * Both old and new clock numbers must be non-zero; the clock found by its old number is
    * renumbered and renamed, then every clock view is refreshed.
    */
   private void setUhrEigenschaften(short altNr, short neuNr, String name, String notiz) {
      if (neuNr != 0) {
         if (altNr != 0) {
            ClockRef uhr = studieService.getStudy().getTimerAt(altNr);
            studieService.updateElement(uhr, neuNr, name, notiz);
            displayUhren();
            displayMesswerte();
            uhrenSpinnerAdapter.notifyDataSetChanged();
            ((UhrenSpinnerAdapter) uhrenVorwahlSpinner.getAdapter()).notifyDataSetChanged();
            displayUhrVorwahl();
         }
         else {
            throw new IllegalStateException("NO_UHR_NR is not allowed here");
         }
      }
      else {
         throw new IllegalStateException("NO_UHR_NR is not allowed here");
      }
   }

   private void setVorwahlBM(double bm) {
      zeitaufnahmeService.setFactor(bm);
      displayBMVorwahl();
   }

   private void setVorwahlLg(short nr) {
      zeitaufnahmeService.setSequenceId(nr);
      displayLgVorwahl();
   }

   /**
    * Writes the cycle value of the current step; 0.0 for a step without an entry is ignored,
    * otherwise the entry is created first.
    */
   private void setZB(double zykluswert) {
      if (actAA == null) {
         if (zykluswert == 0.0) {
            return;
         }
         assumeActAA();
         updateAAName(actAANummer);
      }
      zeitaufnahmeService.setStepWeight(actAA, zykluswert);
      displayZB();
      updateStatistik();
   }

   private void showAAs() {
      selectAAInListe();
   }

   /**
    * Opens the BM dialog in mode 2 for the cycle value, 0 for the selected value or 1 for the
    * preset; any other request code throws.
    */
   private void showBMDialog(int requestCode) {
      int modus;
      double bm;
      switch (requestCode) {
      case DIALOG_ZB:
         modus = 2;
         AaEntry element = actAA;
         bm = element == null ? 0.0 : element.getWeight();
         if (bm == 1.0) {
            bm = 0.0;
         }
         break;
      case DIALOG_BM:
         modus = 0;
         // The BM field is disabled without a selected value and onBMClicked checks it, so
         // actMesswert is set when this case is reached.
         bm = actMesswert.getValue();
         break;
      case DIALOG_BM_VORWAHL:
         modus = 1;
         bm = zeitaufnahmeService.getFactor();
         break;
      default:
         throw new IllegalArgumentException("Request " + requestCode + " is not allowed here");
      }
      Bundle args = new Bundle();
      args.putInt("modus", modus);
      args.putDouble("bm", bm);
      BMDialog.newInstance(requestCode, args).show(getFragmentManager(), "bm_dialog");
   }

   /**
    * Ends the whole-study calculation: hides the overlay, clears the flag, removes the fragment
    * and shows either a toast for n below zero or an info message built from the result.
    */
   private void showGesamtEpsilon(GesamtAuswertung ergebnis) {
      dismissProgressBar();
      isStatistikRunning = false;
      Fragment f = getFragmentManager().findFragmentByTag(STATISTIK_FRAGMENT);
      if (f != null) {
         // commitAllowingStateLoss lets the removal go through even when the result arrives after
         // the state was saved.
         getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
      }
      if (ergebnis.n < 0) {
         Toast.makeText(this, R.string.ideStatistikKeineZyklMesswerte, Toast.LENGTH_SHORT).show();
      }
      else {
         ClockSnapshot zeiteinheit = studieService.getUnit();
         final String NL = "<br/>";
         String message = getString(R.string.idsStatistikGesamtTitel) + NL + NL;
         message += getString(R.string.idsStatistikT) + " = "
               + String.format("%.2f ", zeiteinheit.convert(ergebnis.zeit)) + UnitFormatter.format(zeiteinheit);
         if (ergebnis.n >= 2) {
            message += NL + getString(R.string.idsStatistikN) + " = " + ergebnis.n + NL;
            // Epsilon is a fraction shown as a percentage with two decimals: 0.0534 becomes 5.34
            // %.
            message += getString(R.string.idsStatistikEpsilon) + " = "
                  + String.format("%.2f %%", ergebnis.epsilon * 100.0);

         }
         infoAlert(message);
      }
   }

   /**
    * The preset dialog starts from the service's sequence id, the other from the selected value's
    * number, so DIALOG_LG needs a selected value.
    */
   private void showLgDialog(int requestCode) {
      boolean isVorwahl = requestCode == DIALOG_LG_VORWAHL;
      short lg = isVorwahl ? zeitaufnahmeService.getSequenceId() : actMesswert.getValueOrZero();
      Bundle args = new Bundle();
      args.putBoolean("is_vorwahl", isVorwahl);
      args.putShort(PARAM_LG, lg);
      LgDialog.newInstance(requestCode, args).show(getFragmentManager(), "lg_dialog");
   }

   /**
    * Disables the screen and shows the wait overlay; pairs with dismissProgressBar.
    */
   private void showProgressBar() {
      enableViews(false);
      findViewById(R.id.idrlWait).setVisibility(View.VISIBLE);
   }

   /**
    * Fills the statistics table: labels switch between cyclic and non-cyclic wording, the epsilon
    * and nTick rows are visible only for cyclic steps, and every value stays blank when n is
    * negative.
    */
   @SuppressLint("DefaultLocale")
   private void showStatistik(AAAuswertung ergebnis) {
      TableLayout tl = statistikView;

      ((TextView) ((TableRow) tl.findViewById(R.id.idtrStatTi)).findViewById(R.id.idtStatLabel))
            .setText(ergebnis.zyklisch ? R.string.idsStatistikDti : R.string.idsStatistikSti);
      ((TextView) ((TableRow) tl.findViewById(R.id.idtrStatT)).findViewById(R.id.idtStatLabel))
            .setText(ergebnis.zyklisch ? R.string.idsStatistikDt : R.string.idsStatistikSt);
      ((TextView) ((TableRow) tl.findViewById(R.id.idtrStatB)).findViewById(R.id.idtStatLabel))
            .setText(ergebnis.zyklisch ? R.string.idsStatistikZB : R.string.idsStatistikSB);
      ((TextView) ((TableRow) tl.findViewById(R.id.idtrStatTB)).findViewById(R.id.idtStatLabel))
            .setText(ergebnis.tBInSummen ? ergebnis.zyklisch ? R.string.idsStatistikTZB : R.string.idsStatistikTSB
                  : R.string.idsStatistikT);
      boolean zyklisch = ergebnis.zyklisch;
      int visibility = zyklisch ? View.VISIBLE : View.INVISIBLE;
      tl.findViewById(R.id.idtrStatEpsilon).setVisibility(visibility);
      tl.findViewById(R.id.idtrStatNTick).setVisibility(visibility);

      String ti = "", t = "", b = "", bm = "", n = "", epsilon = "", nTick = "";
      if (ergebnis.n >= 0) {
         ClockSnapshot zeiteinheit = ergebnis.zeiteinheit;
         ti = String.format("%.2f", zeiteinheit.convert(ergebnis.ti));
         t = String.format("%.2f", zeiteinheit.convert(ergebnis.t));
         b = String.format("%.2f", zeiteinheit.convert(ergebnis.tB));
         // BM is shown with the locale's decimal separator by replacing the dot that
         // String.valueOf produces.
         bm = String.valueOf(ergebnis.bm).replace('.', new DecimalFormatSymbols().getDecimalSeparator());

         // The count column shows n + k, followed by minus k when k is positive: n 10 and k 2
         // display as 12 - 2.
         n = String.valueOf(ergebnis.n + ergebnis.k);
         if (ergebnis.k > 0) {
            n += " - " + ergebnis.k;
         }

         if (zyklisch && ergebnis.showEpsilon) {
            epsilon = String.format("%.2f %%", ergebnis.epsilon * 100.0);
            if (ergebnis.nTick > 0) {
               nTick = String.valueOf(ergebnis.nTick);
            }
         }
      }
      ((TextView) ((TableRow) tl.findViewById(R.id.idtrStatTi)).findViewById(R.id.idtStatValue)).setText(ti);
      ((TextView) ((TableRow) tl.findViewById(R.id.idtrStatT)).findViewById(R.id.idtStatValue)).setText(t);
      ((TextView) ((TableRow) tl.findViewById(R.id.idtrStatTB)).findViewById(R.id.idtStatValue)).setText(b);
      ((TextView) ((TableRow) tl.findViewById(R.id.idtrStatB)).findViewById(R.id.idtStatValue)).setText(bm);
      ((TextView) ((TableRow) tl.findViewById(R.id.idtrStatN)).findViewById(R.id.idtStatValue)).setText(n);
      if (zyklisch) {
         ((TextView) ((TableRow) tl.findViewById(R.id.idtrStatEpsilon)).findViewById(R.id.idtStatValue)).setText(epsilon);
         ((TextView) ((TableRow) tl.findViewById(R.id.idtrStatNTick)).findViewById(R.id.idtStatValue)).setText(nTick);
      }
      statistikProgress.setVisibility(View.INVISIBLE);
      statistikView.setVisibility(View.VISIBLE);
   }

   /**
    * Enters stop mode at time x; if startMeasurement returns true the refresh loop starts,
    * otherwise the clock is coloured with sleepColor.
    */
   private void sleep(long x) {
      if (zeitaufnahmeService.startMeasurement(x)) {
         startClockTimer();
      }
      else {
         zeitView.setTextColor(sleepColor);
      }
      displayClock();
   }

   /**
    * Opens the step selection dialog in one of four modes; move and copy pass nr as the source
    * step, Ti transfer and Ti copy pass it as a value index.
    */
   private void startAAAuswahlDialog(int requestCode, int nr) {
      Bundle args = new Bundle();
      switch (requestCode) {
      case DIALOG_CODE_MOVE_AA:
         args.putSerializable("modus", AaSelectionDialog.AaDialogMode.AA_VERSCHIEBEN);
         args.putShort("quell_aa_nummer", (short) nr);
         break;
      case DIALOG_CODE_COPY_AA:
         args.putSerializable("modus", AaSelectionDialog.AaDialogMode.AA_KOPIEREN);
         args.putShort("quell_aa_nummer", (short) nr);
         break;

      case DIALOG_CODE_TI_TRANSFER:
         args.putSerializable("modus", AaSelectionDialog.AaDialogMode.TI_TRANSFER);
         args.putInt(PARAM_MESSWERT_INDEX, nr);
         break;
      case DIALOG_CODE_TI_KOPIE:
         args.putSerializable("modus", AaSelectionDialog.AaDialogMode.TI_KOPIE);
         args.putInt(PARAM_MESSWERT_INDEX, nr);
         break;
      }
      AaSelectionDialog.newInstance(requestCode, args).show(getFragmentManager(), AA_AUSWAHL_FRAGMET);
   }

   private void startLoader(int id, Bundle bundle, LoaderCallbacks<? extends Object> callback) {
      getLoaderManager().initLoader(id, bundle, callback);
   }

   private void startSysClockTimer() {
      handler.post(updateClock);
   }

   /**
    * Starts the refresh loop, colours the clock by stop mode, and stores application, device and
    * serial data in the study through updateDeviceCodes.
    */
   protected void startClockTimer() {
      startSysClockTimer();
      zeitView.setTextColor(zeitaufnahmeService.isClockRunning() ? sleepColor : normalColor);
      studie.updateDeviceCodes(ORTIMb6App.getApp().getAppName(), MelmevelApplication.getVersionName(),
            MelmevelApplication.getDeviceName(), MelmevelApplication.getBuildInfo(), einstService.getSerialNumber());
   }

   /**
    * Stops the refresh loop, greys the clock and redraws it once with the final value.
    */
   protected void stopClockTimer() {
      stopSysClockTimer();
      zeitView.setTextColor(disabledColor);
      displayClock();
   }

   /**
    * Starts one clock; the refresh loop starts only when the service reports true, the toast shows
    * in every case, and the menu is rebuilt for its start/stop title.
    */
   private void startUhr(ClockRef uhr) {
      if (zeitaufnahmeService.startSegmentClock(uhr)) {
         startClockTimer();
      }
      Toast.makeText(this, getString(R.string.idsUhrGestartet0) + uhr.getNumber() + getString(R.string.idsUhrGestartet1),
            Toast.LENGTH_SHORT).show();
      invalidateOptionsMenu();
   }

   /**
    * Starts every stopped clock at one time stamp, or quick-starts a new clock when the study has
    * none; the refresh loop starts if at least one start reported true.
    */
   private void startUhren(long tickCount) {
      boolean gestartet = false;
      int size = studie.getCount();
      if (size == 0) {
         onUhrSchnellstart(tickCount);
      }
      else {
         zeitaufnahmeService.beginMeasurement(tickCount);
         for (int i = 0; i < size; i++) {
            ClockRef uhr = studie.getTimerByIndex(i);
            if (!uhr.isRunning()) {
               gestartet |= zeitaufnahmeService.startSegmentClock(uhr);
            }
         }
         zeitaufnahmeService.clearSegments();
         if (gestartet) {
            startClockTimer();
         }
         Toast.makeText(this, R.string.idsAlleUhrenGestartet, Toast.LENGTH_SHORT).show();
         invalidateOptionsMenu();
      }
   }

   /**
    * Undoes onGesamtEpsilon after a cancelled or empty result: hides the overlay, clears the flag
    * and removes the fragment.
    */
   private void statistikCancelled() {
      dismissProgressBar();
      isStatistikRunning = false;
      Fragment f = getFragmentManager().findFragmentByTag(STATISTIK_FRAGMENT);
      getFragmentManager().beginTransaction().remove(f).commit();
   }

   private void stopSysClockTimer() {
      handler.removeCallbacks(updateClock);
   }

   /**
    * Ends the measurement in the service, stops the loop and rebuilds the menu.
    */
   private void stopUhren() {
      zeitaufnahmeService.finishMeasurement();
      stopClockTimer();
      invalidateOptionsMenu();
   }

   /**
    * Flips the cyclic flag of step nr, creating its entry if needed, and refreshes the name and,
    * for the current step, the values and statistics.
    */
   private void toggleZyklisch(short nr) {
      AaEntry element = assumeAblaufabschnitt(nr);
      zeitaufnahmeService.toggleStepRunning(element);
      updateAAZyklisch(nr);
      updateAAName(nr);
      if (nr == actAANummer) {
         displayMesswerte();
         updateStatistik();
      }
   }

   /**
    * Moves a value to another step; the target must differ from the current one, and on success
    * the target opens with the moved value selected.
    */
   private void transferTi(int index, short zielNr) {
      if (index >= 0 && zielNr != -1 && zielNr != actAANummer) {
         MeasuredValue messwert = actAA.getMeasuredValue(index);
         AaEntry zielAA = assumeAblaufabschnitt(zielNr);
         int newIndex = zeitaufnahmeService.moveToStep(messwert, zielAA);
         if (newIndex >= 0) {
            selectAA(zielNr, true, newIndex);
         }
      }
   }

   /**
    * The header label is refreshed only for the current step; the list row always is.
    */
   private void updateAAName(short nr) {
      if (nr == actAANummer) {
         displayAAName();
      }
      getAAListAdapter().notifyDataSetChanged();
   }

   private void updateAAZyklisch(short nr) {
      if (nr == actAANummer) {
         displayAAZyklisch();
      }
   }

   /**
    * Handles key presses only, and only with a four-entry map. Keys 1, 2, 3 and 5 use entries 0 to
    * 3. An entry with action 9 and a non-zero step measures into the step at list position step -
    * 1; any other entry runs doActions at its action index. Example: entry (9, 3) measures into
    * studieService.toNumber(2).
    */
   private void updateButtonState(int keyPressed, boolean isDown) {
      if (isDown) {
         if (panasonicBtnsMap != null && panasonicBtnsMap.size() == 4) {
            switch (keyPressed) {
            case 1:
               if (panasonicBtnsMap.get(0).getFirst() == 9 && panasonicBtnsMap.get(0).getSecond() != 0) {
                  short nrr = studieService.toNumber(panasonicBtnsMap.get(0).getSecond() - 1);
                  // Set before measuring so selectAAInListe leaves the list where it is.
                  hwBtnPressed = true;
                  onMessenDirect(nrr);
               }
               else {
                  doActions[panasonicBtnsMap.get(0).getFirst()].run2();
               }
               break;
            case 2:
               if (panasonicBtnsMap.get(1).getFirst() == 9 && panasonicBtnsMap.get(1).getSecond() != 0) {
                  short nr = studieService.toNumber(panasonicBtnsMap.get(1).getSecond() - 1);
                  hwBtnPressed = true;
                  onMessenDirect(nr);
               }
               else {
                  doActions[panasonicBtnsMap.get(1).getFirst()].run2();
               }
               break;
            case 3:
               if (panasonicBtnsMap.get(2).getFirst() == 9 && panasonicBtnsMap.get(2).getSecond() != 0) {
                  short nr = studieService.toNumber(panasonicBtnsMap.get(2).getSecond() - 1);
                  hwBtnPressed = true;
                  onMessenDirect(nr);
               }
               else {
                  doActions[panasonicBtnsMap.get(2).getFirst()].run2();
               }
               break;
            case 5:
               if (panasonicBtnsMap.get(3).getFirst() == 9 && panasonicBtnsMap.get(3).getSecond() != 0) {
                  short nr = studieService.toNumber(panasonicBtnsMap.get(3).getSecond() - 1);
                  hwBtnPressed = true;
                  onMessenDirect(nr);
               }
               else {
                  doActions[panasonicBtnsMap.get(3).getFirst()].run2();
               }
               break;
            }
         }
      }
   }

   private void doNothing() {
   }

   /**
    * Shows the clock popup menu anchored at the tapped row, trimmed for the clock's state.
    */
   private void onPopupMenuForUhr(final int index, View anchor) {
      PopupMenu menu = new PopupMenu(this, anchor);
      menu.inflate(R.menu.uhr_context);
      configUhrPopupMenu(index, menu);
      onUhrPopupMenuClicked(index, menu);
   }

   private void onUhrPopupMenuClicked(final int index, final PopupMenu menu) {
      menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            long tickCount = SleepableClock.now();
            switch (item.getItemId()) {
            case R.id.idmUhrStarten:
               onUhrStarten(index, tickCount);
               return true;
            case R.id.idmUhrStoppen:
               onUhrStoppen(index);
               return true;
            case R.id.idmUhrProperties:
               onUhrProperties(index);
               return true;
            case R.id.idmUhrLoeschen:
               onUhrLoeschen(index);
               return true;
            default:
               return true;
            }
         }
      });
      menu.show();

   }

   /**
    * beginMeasurement stamps the tap time before the start and clearSegments runs afterwards, the
    * same order as in quick start.
    */
   private void onUhrStarten(int index, long tickCount) {
      ClockRef uhr = studie.getTimerByIndex(index);
      zeitaufnahmeService.beginMeasurement(tickCount);
      startUhr(uhr);
      zeitaufnahmeService.clearSegments();
   }

   /**
    * Stops one clock; when removeSegment returns true the refresh loop stops as well.
    */
   private void onUhrStoppen(int index) {
      ClockRef uhr = studie.getTimerByIndex(index);
      if (zeitaufnahmeService.removeSegment(uhr)) {
         stopClockTimer();
      }
      invalidateOptionsMenu();
   }

   private void onUhrProperties(int index) {
      ClockRef uhr = studie.getTimerByIndex(index);
      Bundle args = new Bundle();
      args.putShort("old_nummer", uhr.getNumber());
      args.putString("name", uhr.getName());
      args.putString("text", uhr.getText());
      UhrEigenschaftenDialog.newInstance(DIALOG_UHR_EIGENSCHAFTEN, args).show(getFragmentManager(), "uhr_eigenschaften");
   }

   /**
    * Deletable clocks are removed after confirmation through REQUEST_DELETE_UHR; others show an
    * error.
    */
   private void onUhrLoeschen(int index) {
      ClockRef uhr = studie.getTimerByIndex(index);
      if (uhr.isDeletable()) {
         short nr = uhr.getNumber();
         String msg = getString(R.string.idqDeleteUhr0) + nr + getString(R.string.idqDeleteUhr1);
         Bundle b = new Bundle();
         b.putShort(PARAM_UHR_NUMMER, nr);
         requestAlert(REQUEST_DELETE_UHR, msg, b);
      }
      else {
         errorAlert(R.string.ideCannotDeleteUhr);
      }
   }

   private void onOptions() {
      startActivityForResult(new Intent(this, StudieOptionsActivity.class), REQUEST_CODE_OPTIONS);
   }

   /**
    * Re-reads every setting after the options screen and pushes only changed values into the
    * services and adapters, saving the study first for some changes. The step list and command
    * column are rebuilt so height and button layout apply, and the current step is marked again in
    * the new list.
    */
   private void onOptionsResult(Intent data) {
      ClockSnapshot zeiteinheit = studieService.getUnit();
      if (!zeiteinheit.equals(zeitaufnahmeService.getClockSnapshot())) {
         zeitaufnahmeService.setClockSnapshot(zeiteinheit);
         getMesswertAdapter().setZeiteinheit(zeiteinheit);
         displayZeiteinheit();
      }
      MesswertAdapter adapter = getMesswertAdapter();
      boolean anzeigeNZti = einstService.isAnzeigeFZeit();
      if (anzeigeNZti != adapter.getAnzeigeFZeit()) {
         // The study is saved before the time display mode of the service is switched.
         studieService.saveAll();
         zeitaufnahmeService.setAbsolute(anzeigeNZti);
         displayUhren();
         getMesswertAdapter().setAnzeigeFZeit(anzeigeNZti);
         displayMesswerte();
      }
      boolean recording = einstService.isLgVorMesspunkt();
      if (recording != zeitaufnahmeService.isRecording()) {
         studieService.saveIfChanged();
         zeitaufnahmeService.setRecording(recording);
      }
      boolean enabled = einstService.isAutoAwake();
      if (enabled != zeitaufnahmeService.isEnabled()) {
         zeitaufnahmeService.setEnabled(enabled);
      }
      boolean stepping = einstService.isLockDeviceOrientation();
      if (stepping != zeitaufnahmeService.isStepping()) {
         zeitaufnahmeService.setStepping(stepping);
         lockDeviceOrientation(stepping);
      }
      boolean paused = einstService.isAllowVolumeButtons();
      if (paused != zeitaufnahmeService.isPaused()) {
         zeitaufnahmeService.setPaused(paused);
      }
      boolean bounded = einstService.isSleepModus();
      if (bounded != zeitaufnahmeService.isBounded()) {
         zeitaufnahmeService.setBounded(bounded);
         setSleepMode(bounded);
      }
      boolean anzeigeKleinN = einstService.isAnzeigeKleinN();
      if (anzeigeKleinN != getMesswertAdapter().getAnzeigeKleinN()) {
         displayMesswertListHeader();
         getMesswertAdapter().setAnzeigeKleinN(anzeigeKleinN);
      }
      rMenuButtons.setAdapter(new RMenuAdapter(einstService));
      setListAdapter(new AAListAdapter());
      selectAAInListe();
      lgRueckfragen = einstService.isLgRueckfragen();
      feedbackTime = einstService.getFeedback() * 25;
      if (getMyApplication().isPanasonicDevice()) {
         panasonicBtnsMap = einstService.getButtonMap();
      }
   }

   /**
    * The menu item toggles between stopping all clocks and starting them.
    */
   private void onStartStopUhren(long tickCount) {
      if (studie.hasRunningTimer()) {
         stopUhren();
      }
      else {
         startUhren(tickCount);
      }
   }

   /**
    * Toggles the status area and stores the choice; becoming visible also refreshes the
    * statistics.
    */
   private void onStatusVisible(MenuItem menuItem) {
      boolean visible = statusView.getVisibility() != View.VISIBLE;
      einstService.setStatusVisible(visible);
      statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
      menuItem.setChecked(visible);
      if (visible) {
         updateStatistik();
      }
   }

   private void onStudienName() {
      editStudienNameText();
   }

   /**
    * Ti copy needs a selected value that hasSegmentFor accepts; the target step is then chosen in
    * the selection dialog.
    */
   private void onTiKopie() {
      if (actMwIndex >= 0) {
         if (zeitaufnahmeService.hasSegmentFor(actMesswert)) {
            startAAAuswahlDialog(DIALOG_CODE_TI_KOPIE, actMwIndex);

         }
         else {
            Toast.makeText(this, R.string.ideCannotTiKopie, Toast.LENGTH_SHORT).show();
         }
      }
      else {
         displayNoMesswertError();
      }
   }

   private void onTiTransfer() {
      if (actMwIndex >= 0) {
         startAAAuswahlDialog(DIALOG_CODE_TI_TRANSFER, actMwIndex);
      }
      else {
         displayNoMesswertError();
      }
   }

   /**
    * The study holds at most 99 clocks; at that count an info message replaces the dialog.
    */
   private void onUhrNeu() {
      if (studieService.getSize() >= 99) {
         infoAlert(R.string.ideUhrMaxReached);
      }
      else {
         Bundle args = new Bundle();
         UhrEigenschaftenDialog.newInstance(DIALOG_NEW_UHR, args).show(getFragmentManager(), "new_uhr");
      }
   }

   /*
    * Legt eine neue Uhr an und startet sie.
    */
   private void onUhrSchnellstart(long tickCount) {
      if (studieService.getSize() >= 99) {
         infoAlert(R.string.ideUhrMaxReached);
      }
      else {
         ClockRef uhr = studieService.addNextElement();
         zeitaufnahmeService.beginMeasurement(tickCount);
         startUhr(uhr);
         zeitaufnahmeService.clearSegments();
         updateUhrenAnzeige();
         getMesswertAdapter().setUhrNrAnzeigen(studieService.getSize() > 1);
         displayMesswerte();
      }
   }

   /**
    * Statistics are computed only while the status area is visible and the statistics panel is
    * expanded.
    */
   private void updateStatistik() {
      if (statusView.getVisibility() == View.VISIBLE && statistikPanel.isExpanded()) {
         displayStatistik();
      }
   }

   private void updateTitle() {
      setTitle(appTitle + " – " + studie.getNote());
   }

   private void updateUhrenAnzeige() {
      adjustUhrenListView();
      displayUhren();
   }

   protected void messen(long x, boolean zykTaste) {
      messen(x, zykTaste, (short) -1);
   }

   /**
    * Main measurement path. It stamps the time, selects the step given or the active cyclic one,
    * gives feedback, collects the clocks to use and records or starts each. When no clock can take
    * it, a question opens in stop mode and requestOpen blocks further presses until the answer.
    */
   void messen(long tickCount, boolean zykTaste, short nr) {
      if (requestOpen) {
         return;
      }
      // Stamps the measurement time before any dialog or selection change.
      zeitaufnahmeService.beginMeasurement(tickCount);
      displayClock();
      if (nr != -1) {
         selectAA(nr, true);
      }
      // The cycle key measures into the step the service reports as active; with none, a toast is
      // shown and nothing is recorded.
      if (zykTaste) {
         nr = zeitaufnahmeService.getActiveStepId();
         if (nr == -1) {
            Toast.makeText(this, R.string.ideNoZyklAA, Toast.LENGTH_SHORT).show();
            return;
         }
         selectAA(nr, true);
      }
      performFeedback();
      // Clock count before getAvailableSegments, so clocks it adds can be detected and the list
      // resized.
      int oldSize = studie.getCount();
      ArrayList<ClockRef> segments = zeitaufnahmeService.getAvailableSegments(actAANummer);
      // Resets the preset spinner to no clock; its listener then clears the fixed segment.
      uhrenVorwahlSpinner.setSelection(0);
      if (segments != null) {
         if (oldSize != studie.getCount()) {
            updateUhrenAnzeige();
         }
         // With no clock, selectUhr may create one or pick the only usable one; a null return ends
         // here and leaves DIALOG_SELECT_UHR to finish.
         if (segments.isEmpty()) {
            ClockRef uhr = selectUhr();
            if (uhr == null) {
               return;
            }
            segments.add(uhr);
         }
         // Each clock either records a value or is started by createMesswert.
         for (ClockRef uhr : segments) {
            createMesswert(uhr);
         }
      }
      else {
         // A null list is only expected in stop mode; outside it this throws.
         if (zeitaufnahmeService.isClockRunning()) {
            if (zeitaufnahmeService.hasUnstoppedSegment()) {
               requestAlert(REQUEST_VORGEWAEHLTE_UHREN_BENUTZT, R.string.idqUseOtherUhr);
            }
            else {
               Bundle args = new Bundle();
               args.putLong(PARAM_TICK_COUNT, tickCount);
               requestAlert(REQUEST_ALLE_UHREN_BENUTZT, R.string.idqCancelStopMode, args);
            }
            requestOpen = true;
         }
         else {
            throw new IllegalStateException("Must be sleeping");
         }
      }

      // Completes the measurement in the service and refreshes labels; the early returns above
      // skip these steps.
      zeitaufnahmeService.clearSegments();
      zeitaufnahmeService.reset();
      displayAANameIfNecessary();
      displayVorwahlen();
   }

   /**
    * Stops at the last section, whose number is the adapter count of 1000.
    */
   public void moveDown() {
      int count = getListView().getAdapter().getCount();
      if (actAANummer < count) {
         selectAA((short) (actAANummer + 1), true);
      }
   }

   /**
    * Stops at step 1.
    */
   public void moveUp() {
      if (actAANummer - 1 != 0) {
         selectAA((short) (actAANummer - 1), true);
      }
   }
}
