/*
 * Collects a user name and a twice-entered password, checks them, and returns them with an
 * administrator flag to a DialogResultListener. newInstance stores the request code, and onCreate
 * retains the fragment. onCreateDialog binds the views through ButterKnife, fills the name from
 * the arguments, installs the password watcher and the Enter handler, and builds a dialog whose
 * buttons have no listeners of their own. onStart sizes the window and opens the keyboard, and
 * onResume replaces the OK button's click handling, so both OK and Enter submit only when
 * validateInput passes. submitResult writes the input into the arguments bundle before calling
 * back.
 */
package com.melmevel.android.b6.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.melmevel.android.b6.R;

import unnamed.DialogResultListener;
import unnamed.UserFacade;

public class UserManagerDialog extends DialogFragment {

  @BindView(R.id.idtErrorName)
  TextView usernameError;

  @BindView(R.id.idtUsername)
  EditText usernameEdit;

  @BindView(R.id.idtErrorNewPassword)
  TextView newPasswordError;

  @BindView(R.id.idtNewPassword)
  EditText newPasswordEdit;

  @BindView(R.id.idtNewPasswordRepeat)
  EditText newPasswordRepeatEdit;

  @BindView(R.id.idtErrorPasswordRepeat)
  TextView newPasswordRepeatError;

  private Button okButton;
  /**
   * Copied from the "isAdministrator" argument on first creation and returned unchanged by
   * submitResult; the dialog never edits it.
   */
  private boolean administrator = false;

  /**
   * One instance is registered on both password fields, so s is the text of whichever field just
   * changed.
   */
  class NewPasswordWatcher implements TextWatcher {
    public void afterTextChanged(Editable s) {
      // Example: the new password holds "abc" and the repeat field is cleared. Because s is empty,
      // both error texts are cleared, and because not both fields are empty, no missing-password
      // text appears. When both fields are empty, ideNoPassword is shown under the new password.
      if (s.toString().equals(""))
      {
        newPasswordError.setText("");
        newPasswordRepeatError.setText("");
      }
      if (newPasswordEdit.getText().toString().equals("")
          && newPasswordRepeatEdit.getText().toString().equals(""))
      {
        newPasswordError.setText(R.string.ideNoPassword);
      }
      // Typing in either field removes the missing-password text.
      if (!s.toString().equals("")) {
        newPasswordError.setText("");
      }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  }

  @OnTextChanged(R.id.idtUsername)
  void onUserNameChanged() {
  }

  @OnTextChanged(R.id.idtNewPassword)
  void onNewgPasswordChanged() {
  }

  @OnTextChanged(R.id.idtNewPasswordRepeat)
  void onNewPasswordRepeatChanged() {
  }

  /**
   * Returns true only if the name is non-blank and does not clash with another user, and both
   * password fields are equal. Every error text is rewritten on each call, so an error that has
   * been fixed disappears on the next check.
   */
  private boolean validateInput() {
    String errorText = "";
    String oldName = this.getArguments().getString("name", "");
    Boolean valid = true;
    // A missing or empty "name" argument means a new user is being created.
    boolean isNew = oldName.length() == 0;

    String input = usernameEdit.getText().toString();
    if (input.length() == 0 || input.trim().length() == 0) {
      errorText = getString(R.string.ideNameEmpty);
      valid = false;
    } else {

      if (isNew && UserFacade.userExists(input.trim())) {
        errorText = getString(R.string.ideUserExists);
        valid = false;
      } else if (!isNew && UserFacade.userExists(input.trim()) && !input.trim().equalsIgnoreCase(oldName.trim())) {
        errorText = getString(R.string.ideUserExists);
        valid = false;
      }
    }
    usernameError.setText(errorText);

    String passwordErrorText = "";
    newPasswordError.setText("");

    String input1 = newPasswordEdit.getText().toString();
    String input2 = newPasswordRepeatEdit.getText().toString();
    if (usernameEdit.getText().toString().length() == 0 ||
        usernameEdit.getText().toString().trim().length() == 0) {
      errorText = getString(R.string.ideNameEmpty);
      valid = false;
    }
    // Passwords are compared exactly, so two equal empty passwords pass; the mismatch text appears
    // under the repeat field.
    if (!input1.equals(input2)) {
      passwordErrorText = getString(R.string.ideDifferentNewPassords);
      valid = false;
    }
    usernameError.setText(errorText);
    newPasswordError.setText("");
    newPasswordRepeatError.setText(passwordErrorText);

    if (!newPasswordEdit.getText().toString().equals(newPasswordRepeatEdit.getText().toString())) {
      passwordErrorText = getString(R.string.ideDifferentNewPassords);
      valid = false;
    }
    newPasswordRepeatError.setText(passwordErrorText);

    return valid;
  }


  public static UserManagerDialog newInstance(int requestCode, Bundle arguments) {
    UserManagerDialog dialog = new UserManagerDialog();
    dialog.setCancelable(false);
    Bundle args = arguments == null ? new Bundle() : arguments;
    // make sure that we have a request code in the bundle
    args.putInt("request_code", requestCode);
    dialog.setArguments(args);

    return dialog;
  }


  /**
   * Results go to the target fragment if one is set, otherwise to the activity; whichever it is
   * must implement DialogResultListener.
   */
  private DialogResultListener getCallbackTarget() {
    return (DialogResultListener) (this.getTargetFragment() == null ? getActivity() : this
        .getTargetFragment());
  }

  private void submitResult() {
    Bundle arguments = this.getArguments();
    // The name is stored as typed, without trimming, together with the password and the unchanged
    // administrator flag; dismissal happens before the callback with result code 1.
    arguments.putString("name", usernameEdit.getText().toString());
    arguments.putString("password", newPasswordEdit.getText().toString());
    arguments.putBoolean("isAdministrator", administrator);

    this.dismiss();
    getCallbackTarget().onDialogResult(arguments.getInt("request_code"),
        1, arguments);
  }

  private void showKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Because this is a toggle, the call closes a keyboard that is already open instead of keeping
    // it open.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // keep dialog during device rotation
    this.setRetainInstance(true);

    // The activity window starts with the keyboard hidden; onStart opens it explicitly.
    getActivity().getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View view = inflater.inflate(
        R.layout.user_manager_fields_support, null);
    ButterKnife.bind(this, view);


    // On later calls the administrator field keeps its earlier value because the instance is
    // retained, so it is read from the arguments only here.
    if (savedInstanceState == null) {
      // if savedInstanceState == null then this is the first time the dialog is shown
      Bundle args = getArguments();
      usernameEdit.setText(args.getString("name"));
      // An administrator's name cannot be edited; for other users the whole name is selected, so
      // typing replaces it.
      if (!args.getBoolean("isAdministrator")) {
        this.usernameEdit.setEnabled(true);
        this.usernameEdit.selectAll();
        this.usernameEdit.requestFocus();
      } else {
        this.usernameEdit.setEnabled(false);
      }
      administrator = args.getBoolean("isAdministrator");
    }

    // Enter on the repeat field submits only when validateInput() passes, as the OK button does.
    // The key is consumed either way, so focus does not move on invalid input.
    newPasswordRepeatEdit.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one press submits at most once; the key-up falls through to
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
              if (validateInput())
                submitResult();
              return true;
            default:
              break;
          }
        }
        return false;
      }
    });

    NewPasswordWatcher passwordWatcher = new NewPasswordWatcher();

    newPasswordRepeatEdit.addTextChangedListener(passwordWatcher);
    newPasswordEdit.addTextChangedListener(passwordWatcher);

    // create the dialog
    AlertDialog dialog =
        new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setView(view)
            .create();

    // Both buttons get null listeners, so each would simply close the dialog; onResume later
    // replaces the OK button's handler, while Cancel closes without any callback.
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.idsCancel),
        (DialogInterface.OnClickListener) null);
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.idsOk),
        (DialogInterface.OnClickListener) null);

    // getButton returns a button only once the dialog has been created, which show() brings about
    // here.
    dialog.show();

    okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    okButton.setEnabled(true);
    usernameError.setText("");
    // Both password fields start empty, so the missing-password hint is shown straight away.
    newPasswordError.setText(R.string.ideNoPassword);
    newPasswordRepeatError.setText("");

    return dialog;
  }

  @Override
  public void onResume() {
    super.onResume();

    // override default listener of OK button
    ((AlertDialog) this.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A failed validation leaves the dialog open with its error texts; only valid input is
            // submitted and dismissed.
            if (validateInput())
              submitResult();
          }
        });
  }

  @SuppressWarnings({"deprecation"})
  @Override
  public void onStart() {
    super.onStart();

    AlertDialog dialog = ((AlertDialog) this.getDialog());

    dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
    dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);

    // Forces the soft keyboard open each time the dialog starts, even though the activity window
    // was set to keep it hidden.
    showKeyboard();
  }

}
