/*
 * List of option categories for an OptionsFragmentActivity host. The labels come from the host's
 * getCategories. A tap hands the tapped position back to the host's onOptionSelected, which uses
 * it as the details page index.
 */
package com.melmevel.android.b6.activities.options;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melmevel.android.b6.R;

public class OptionCategoriesFragment extends ListFragment
{
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // The cast requires the host to be an OptionsFragmentActivity; any other activity fails here
      // with ClassCastException.
      OptionsFragmentActivity activity = (OptionsFragmentActivity) getActivity();
      String[] options = activity.getCategories();

      setListAdapter(new ArrayAdapter<String>(getActivity(),
            R.layout.list_item_activated, options));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.list_view, container, false);
   }

   @Override
   public void onListItemClick(ListView l, View v, int position, long id)
   {
      OptionsFragmentActivity optionsFragmentActivity = (OptionsFragmentActivity) getActivity();
      optionsFragmentActivity.onOptionSelected(position);
   }

   public void setSelectable(boolean isDualPane)
   {
      // In dual pane, single choice keeps the chosen row checked beside its details. In single
      // pane, no row stays checked.
      getListView().setChoiceMode(
            isDualPane ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
   }
}
