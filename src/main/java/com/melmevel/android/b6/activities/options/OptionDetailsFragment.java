/*
 * Supplies the details pane's view. The layout is inflated once, and every later onCreateView call
 * returns that same view, so the activity that fetched it keeps working with one instance.
 */
package com.melmevel.android.b6.activities.options;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmevel.android.b6.R;

public class OptionDetailsFragment extends Fragment
{
   private View mView;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState)
   {
      if (mView == null)
      {
         mView = inflater.inflate(R.layout.option_details_fragment, container, false);
      }
      return mView;
   }
}
