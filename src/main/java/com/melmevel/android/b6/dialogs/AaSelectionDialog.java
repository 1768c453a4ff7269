/*
 * Lets the user pick an entry from a fixed list of 1000 rows, either by tapping a row or by typing
 * a number into a search field that highlights and scrolls to the matching row. newInstance stores
 * the request code in the arguments. onCreateDialog fetches the study service, reads the "modus"
 * entry to pick the title, and wires up the adapter, search view and click listener. Typed text
 * goes through onQueryChanged, which clamps it to 1..1000, and then into selectPosition, which
 * maps the number to a list index through the service. A tap maps the index back to a number and
 * hands the arguments bundle to the hosting activity.
 */
package com.melmevel.android.b6.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.b6.activities.AAListPresenter;
import com.melmevel.b6.service.StudienlistManager;

import unnamed.BaseListAdapter;
import unnamed.DialogResultListener;

/**
 * Dialog to select a VoOr AA. The behavior depends on the value of the mode parameter passed in the
 * bundle.
 */
public class AaSelectionDialog extends DialogFragment
{

    // Search view

    private SearchView searchView;

    // ///////////////
    // Adapter stuff
    // ///////////////

    private BaseListAdapter adapter;

    /**
     * Assigned in onCreateDialog and used by selectPosition and the click listener to convert
     * between numbers and indexes in both directions, so search and clicks both depend on
     * onCreateDialog having run first.
     */
    private StudienlistManager service;

    /**
     * Serves the rows of the dialog's list; row text comes from the presenter, and the section
     * methods let the fast-scroll index jump in blocks of SECTION_LEN rows.
     */
    protected class AaListAdapter extends BaseListAdapter implements SectionIndexer
    {

        AAListPresenter presenter;

        public AaListAdapter(StudienlistManager service)
        {
            presenter = new AAListPresenter(service);
        }

        @Override
        public int getCount()
        {
            // The row count is fixed at 1000 and does not depend on the service; getSections
            // relies on the same figure.
            return 1000;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView view;
            if (convertView == null)
            {
                // Rows are recycled: a new TextView is inflated only when the list offers no view
                // to reuse.
                view = (TextView) TextView.inflate(MelmevelApplication.getInstance(), R.layout.list_item, null);
            }
            else
            {
                view = (TextView) convertView;
            }

            view.setText(presenter.getListItemText(position));
            return view;
        }

        static final int SECTION_LEN = 40;

        @Override
        public int getPositionForSection(int section)
        {
            // Section s starts at row s*40, e.g. section 3 begins at row 120.
            return section * SECTION_LEN;
        }

        @Override
        public int getSectionForPosition(int position)
        {
            // Integer division maps a row to its block, e.g. row 119 lies in section 2 and row 120
            // in section 3.
            return position / SECTION_LEN;
        }

        @Override
        public Object[] getSections()
        {
            // 1000 / 40 gives 25 sections.
            int sections = 1000 / SECTION_LEN;
            Short[] result = new Short[sections];
            for (int i = 0; i < sections; i++)
            {
                // Each section is labelled with the number at its middle: 20, 60, 100, ... 980.
                result[i] = (short) (SECTION_LEN * i + SECTION_LEN / 2);
            }
            return result;
        }
    }

    // ///////////////
    // UI stuff
    // ///////////////

    /**
     * The mode in which the dialog was created.
     */
    private AaDialogMode mode;

    /**
     * The inflated content view holding the search field.
     */
    private View contentView;

    /**
     * Chooses the dialog title in onCreateDialog; the value arrives under the "modus" argument
     * key.
     */
    public enum AaDialogMode
    {
        AA_VERSCHIEBEN, AA_KOPIEREN, TI_TRANSFER, TI_KOPIE
    }

    private void setupSearchView(View view)
    {
        searchView = (SearchView) view.findViewById(R.id.idbAASearch);
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                onQueryChanged(query);

                // toggle the visibility to refresh the search view
                searchView.setVisibility(View.INVISIBLE);
                searchView.setVisibility(View.VISIBLE);

                // Returning false lets the SearchView still run its own submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query)
            {
                // An emptied field collapses the search view back to its icon instead of jumping
                // to a row.
                if (query == null || query.length() <= 0)
                    searchView.setIconified(true);
                else
                    onQueryChanged(query);
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    // Leaving the field discards the typed query.
                    searchView.setQuery("", false);
                }
            }
        });
    }

    public static AaSelectionDialog newInstance(int requestCode, Bundle arguments)
    {
        AaSelectionDialog f = new AaSelectionDialog();
        f.setCancelable(true);
        // A bundle passed in by the caller is used as is, so it receives the request_code entry
        // and is later filled with the result.
        Bundle args = arguments == null ? new Bundle() : arguments;
        // make sure that the bundle contains a request id
        args.putInt("request_code", requestCode);
        f.setArguments(args);

        return f;
    }

    private void onQueryChanged(String number)
    {
        // cap words longer than max value of item nr
        if (number.length() > 5)
        {
            // Five characters is the most kept; the shortened text is written back into the field
            // without submitting it.
            number = number.substring(0, 5);
            searchView.setQuery(number, false);
        }
        // Parsing goes through Short, so five digits can still exceed its range: "40000" throws
        // and ends up as 1000, as does any non-numeric text, while "0" or "-7" become 1.
        short result = -1;
        try
        {
            result = Short.valueOf(number);
        }
        catch (NumberFormatException e)
        {
            result = 1000;
            // no complain if input contains garbage
        }
        // disregard values outside accepted range
        if (result < 1)
            result = 1;
        else if (result > 1000)
            result = 1000;

        selectPosition(result);
    }

    private void selectPosition(short number)
    {

        AlertDialog alertDialog = (AlertDialog) getDialog();
        // The service translates the typed number into a list row, which is then marked checked so
        // it stays highlighted.
        int position = service.toIndex(number);

        // highlight the item and scroll only if it is not visible
        ListView listView = alertDialog.getListView();
        listView.setItemChecked(position, true);
        if ((position < listView.getFirstVisiblePosition())
                || (position > listView.getLastVisiblePosition()))
        {
            listView.setSelection(position);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        contentView = inflater.inflate(R.layout.aa_auswahl_diaolg, null);

        final ORTIMb6App oapp = ORTIMb6App.getApp();

        service = oapp.getStudyService();
        // Without a loaded study the dialog shows a toast, dismisses itself, finishes the host
        // activity and returns no dialog.
        if (!service.hasStudy())
        {
            oapp.showKilledToast();
            dismiss();
            getActivity().finish();
            return null;
        }

        final Bundle args = getArguments();
        mode = (AaDialogMode) args.getSerializable("modus");
        int titleId = 0;
        switch (mode)
        {
            case AA_VERSCHIEBEN:
                titleId = R.string.idsAAVerschiebenNeuePositionWaehlen;
                break;
            case AA_KOPIEREN:
                titleId = R.string.idsAAKopierenAAAuswaehlen;
                break;
            case TI_TRANSFER:
                titleId = R.string.idsTiTransferZielAuswaehlen;
                break;
            case TI_KOPIE:
                titleId = R.string.idsTiKopieZielAuswaehlen;
                break;
        }

        adapter = new AaListAdapter(service);

        final AlertDialog dialog =
                new AlertDialog.Builder(getActivity()).setTitle(getString(titleId)).setView(contentView)
                        .setAdapter(adapter, null).create();
        // Touches outside do not close the dialog; back still cancels it, because newInstance made
        // it cancelable.
        dialog.setCanceledOnTouchOutside(false);
        setupSearchView(contentView);
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The tapped row is converted back to a number and stored under "ziel_aa_nummer"
                // in the same arguments bundle, which the activity receives with result code 2;
                // the host activity must implement DialogResultListener or the cast fails.
                args.putShort("ziel_aa_nummer", service.toNumber(position));
                DialogResultListener listener = (DialogResultListener) AaSelectionDialog.this.getActivity();
                listener.onDialogResult(args.getInt("request_code"), 2, args);
                AaSelectionDialog.this.dismiss();
            }
        });

        return dialog;
    }

    @SuppressWarnings({"deprecation"})
    @Override
    public void onStart()
    {
        super.onStart();

        Window window = this.getDialog().getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        // Width fills the screen and height wraps the content; FILL_PARENT is the deprecated name
        // for MATCH_PARENT, hence the suppression on this method.
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
