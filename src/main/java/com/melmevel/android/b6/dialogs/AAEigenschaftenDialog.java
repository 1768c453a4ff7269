/*
 * Properties dialog for one AA that adds a cyclic checkbox, a cycle value field and a timer choice
 * to what NameTextDialog collects. zyklusBm keeps the last cycle value apart from the text field,
 * so switching the checkbox off and on brings the value back. collectInput writes that value to
 * the result bundle together with the checkbox state and the chosen timer's number. Starting
 * values come from the arguments bundle under the same keys the results use, and they are applied
 * only on a fresh start.
 */
package com.melmevel.android.b6.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.b6.activities.UhrenSpinnerBaseAdapter;
import com.melmevel.b6.service.StudienlistManager;

public class AAEigenschaftenDialog extends NameTextDialog
{
   protected StudienlistManager studyService;

   protected CheckBox zyklischBox;
   protected Spinner uhrSpinner;
   protected TextView zbLabel;
   protected EditText zbInput;

   protected double zyklusBm;

   private void updateZyklus(boolean isZyklisch)
   {
      String newZyklusZeit;
      if (isZyklisch)
      {
         // A missing or zero value is shown as 1.0 while the box is checked: zyklusBm 0 gives
         // "1.0", while 2.5 stays "2.5".
         newZyklusZeit = String.valueOf(zyklusBm <= 0 ? 1.0 : zyklusBm);
      }
      else
      {
         // When the box is unchecked, the field is emptied and disabled, but zyklusBm keeps its
         // value.
         newZyklusZeit = "";
      }

      setZyklusEnabled(isZyklisch);
      zbInput.setText(newZyklusZeit);
   }

   private void setZyklusEnabled(boolean enabled)
   {
      zbLabel.setEnabled(enabled);
      zbInput.setEnabled(enabled);
   }

   Context context;

   protected class UhrenSpinnerAdapter extends UhrenSpinnerBaseAdapter
   {

      UhrenSpinnerAdapter(StudienlistManager service, boolean mitLeerZ)
      {
         super(service, mitLeerZ);
      }

      @Override
      protected Context getContext()
      {
         Context activity = AAEigenschaftenDialog.this.getActivity();
         // Falls back to the context stored in onStart when the fragment is not attached. Before
         // the first onStart that fallback is still null.
         return activity == null ? AAEigenschaftenDialog.this.context : activity;
      }

      @Override
      protected boolean isFinishing()
      {
         return false;
      }

   }

   public static AAEigenschaftenDialog newInstance(int requestCode, Bundle input)
   {
      AAEigenschaftenDialog dialog = new AAEigenschaftenDialog();
      NameTextDialog.initArguments(dialog, requestCode, input);

      return dialog;
   }

   private void readZyklusBm()
   {
      try
      {
         // Text that fails to parse becomes 0.0, and so do negative, infinite or NaN values;
         // updateZyklus later shows 0.0 as 1.0.
         zyklusBm = Double.valueOf(zbInput.getText().toString()).doubleValue();
         if (Double.isInfinite(zyklusBm) || Double.isNaN(zyklusBm) || zyklusBm < 0)
         {
            zyklusBm = 0.0;
         }
      }
      catch (NumberFormatException e)
      {
         zyklusBm = 0.0;
      }
   }

   @Override
   protected boolean collectInput(Bundle output)
   {
      if (!super.collectInput(output))
      {
         return false;
      }

      output.putBoolean("zyklisch", zyklischBox.isChecked());

      // A disabled field means the box is off. zyklusBm then still holds the value read when the
      // box was unchecked, and that value is written.
      if (zbInput.isEnabled())
      {
         readZyklusBm();
      }

      output.putDouble("zyklus_bm", zyklusBm);

      int index = uhrSpinner.getSelectedItemPosition();
      short vorwahl = 0;
      // Position 0 is the empty entry the adapter was built with (mitLeerZ true) and maps to 0.
      // Position n maps to the timer at index n-1, so position 3 gives the number of timer 2.
      if (index > 0)
      {
         vorwahl = studyService.getStudy().getTimerByIndex(index - 1).getNumber();
      }
      output.putShort("vorwahl_uhr", vorwahl);

      return true;
   }

   @Override
   protected View createContentView(Bundle savedState)
   {
      View v = super.createContentView(savedState);

      zbLabel = (TextView) v.findViewById(R.id.idlZB);
      zbInput = (EditText) v.findViewById(R.id.idtZB);

      zyklischBox = (CheckBox) v.findViewById(R.id.idcbZyklisch);
      zyklischBox.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            boolean isZyklisch = zyklischBox.isChecked();
            // The value is read before updateZyklus clears the field, so it survives. For example,
            // type 4.0, turn the box off, turn it on again, and 4.0 shows again.
            if (!isZyklisch)
            {
               readZyklusBm();
            }
            updateZyklus(isZyklisch);
         }
      });

      studyService = ORTIMb6App.getApp().getStudyService();

      uhrSpinner = (Spinner) v.findViewById(R.id.idspUhr);
      uhrSpinner.setAdapter(new UhrenSpinnerAdapter(studyService, true));

      // On recreation the arguments are not applied again, so they do not overwrite what the user
      // had entered.
      if (savedState == null)
      {
         Bundle restoredState = getArguments();
         boolean isZyklisch = restoredState.getBoolean("zyklisch", false);

         zyklusBm = restoredState.getDouble("zyklus_bm", 0.0);
         zyklischBox.setChecked(isZyklisch);
         updateZyklus(isZyklisch);

         short vorwahl = restoredState.getShort("vorwahl_uhr", (short) 0);

         // Reverse of the mapping in collectInput: timer number 0 selects the empty entry, and any
         // other number selects its index plus one.
         uhrSpinner.setSelection(vorwahl == 0 ? 0
               : studyService.indexOfNumber(vorwahl) + 1);
      }

      return v;

   }

   @Override
   public void onStart()
   {
      super.onStart();

      context = getActivity();

      Bundle input = getArguments();
      AlertDialog dialog = (AlertDialog) getDialog();

      // The title is the dialog title, an en dash, the AA label and the nummer argument.
      dialog.setTitle(getActivity().getString(getTitleId()) + " \u2013 "
            + getActivity().getString(R.string.idsAA) + " " + input.getShort("nummer"));
      dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setText(getActivity().getString(R.string.idbAendern));

      dialog.getWindow().setGravity(Gravity.TOP);
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
   }

   @Override
   protected int getLayoutId()
   {
      return R.layout.aa_eigenschaften_dialog;
   }

   @Override
   protected int getNameLabelId()
   {
      return R.string.idlAAName;
   }

   @Override
   protected int getTextLabelId()
   {
      return R.string.idlAAText;
   }

   @Override
   protected int getTitleId()
   {
      return R.string.idmAAProperties;
   }
}
