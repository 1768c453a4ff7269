/*
 * Asks for the name of one AA, prefilled from the "name" argument, and reports the outcome to the
 * host activity through DialogResultListener.onDialogResult with the request code stored at
 * creation. Confirming by button, Enter or D-pad center writes the sanitized name into the
 * arguments bundle and returns it with result code 1. The negative button returns 0 with no
 * bundle. The host must implement DialogResultListener, since both paths cast getActivity() to it.
 */
package com.melmevel.android.b6.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melmevel.android.b6.R;

import unnamed.DialogResultListener;
import unnamed.TextSanitizer;

/**
 * Dialog to request the name of an AA.
 */
public class AANameDialog extends DialogFragment implements DialogInterface.OnClickListener
{
   // ==================================================
   // Fields
   // ==================================================

   protected EditText nameInput;

   public static AANameDialog newInstance(int requestCode, Bundle input)
   {
      AANameDialog dialog = new AANameDialog();
      dialog.setCancelable(true);

      // A null bundle is replaced so the request code can be stored. A bundle that is passed in is
      // changed in place and becomes the fragment's arguments.
      if (input == null)
      {
         input = new Bundle();
      }
      input.putInt("request_code", requestCode);
      dialog.setArguments(input);

      return dialog;
   }

   private void submitName()
   {
      // The result is the arguments bundle itself, so the caller gets back every key it passed in
      // plus the new name.
      Bundle result = getArguments();
      result.putString("name", TextSanitizer.sanitize(nameInput.getText().toString()));
      // The dialog is dismissed before the listener runs, so the host receives the result while
      // the dialog is already closing.
      dismiss();

      int requestCode = result.getInt("request_code");

      DialogResultListener listener = (DialogResultListener) getActivity();
      listener.onDialogResult(requestCode, 1, result);
   }

   private void showKeyboard()
   {
      InputMethodManager imeManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      // Shows the keyboard with SHOW_FORCED, after onCreate set the activity window to keep it
      // hidden.
      imeManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
   }

   /**
    * Handles dialog <code>button</code> clicks.
    */
   @Override
   public void onClick(DialogInterface dialog, int button)
   {
      switch (button)
      {
      case AlertDialog.BUTTON_NEGATIVE:
         DialogResultListener listener = (DialogResultListener) getActivity();
         listener.onDialogResult(getArguments().getInt("request_code"),
                                 0, null);

         break;
      case AlertDialog.BUTTON_POSITIVE:
         submitName();
         break;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Keeps the keyboard hidden for the activity window; onStart then toggles it on for the name
      // field.
      getActivity().getWindow().setSoftInputMode( LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
   }

   /**
    * Creates the dialog.
    */
   @Override
   public Dialog onCreateDialog(Bundle savedState)
   {
      Activity c = getActivity();
      View v = c.getLayoutInflater().inflate(R.layout.aa_name_dialog, null);
      nameInput = (EditText) v.findViewById(R.id.idtAAName);

      Bundle args = getArguments();

      if (savedState == null)
      {
         nameInput.setText(args.getString("name"));
         // Selecting all lets the first key typed replace the whole prefilled name.
         nameInput.selectAll();
      }

      nameInput.setOnKeyListener(new View.OnKeyListener()
      {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event)
         {
            // Only key-down is acted on, so one press submits once and not again on key-up. Other
            // keys return false and reach the field normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
               switch (keyCode)
               {
               case KeyEvent.KEYCODE_DPAD_CENTER:
               case KeyEvent.KEYCODE_ENTER:
                  submitName();

                  return true;
               }
            }

            return false;
         }
      });

      return new AlertDialog.Builder(c).setTitle(c.getString(R.string.idsAA)
                                                 + " " + args.getShort("nummer"))
                                                 .setCancelable(false)
                                                 .setView(v)
                                                 .setPositiveButton(c.getString(R.string.idbAendern),
                                                                    this)
                                                                    .setNegativeButton(c.getString(R.string.idsCancel),
                                                                                       this)
                                                                                       .create();
   }

   @Override
   public void onStart()
   {
      super.onStart();

      showKeyboard();
   }
}
