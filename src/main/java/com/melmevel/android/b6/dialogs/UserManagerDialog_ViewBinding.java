/*
 * Connects UserManagerDialog to its inflated layout. The constructor finds each view by id, casts
 * it and writes it into the dialog's package-visible fields. It also attaches a TextWatcher to
 * each of the three input fields that forwards onTextChanged to the matching annotated method.
 * unbind detaches those watchers and clears the fields, and it can run only once per binding.
 */
package com.melmevel.android.b6.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmevel.android.b6.R;

import butterknife.internal.Utils;

public class UserManagerDialog_ViewBinding implements Unbinder {
  private UserManagerDialog target;

  /**
   * Utils.findRequiredView fails if the id is absent from source, using the description text to
   * name the field and method concerned.
   */
  public UserManagerDialog_ViewBinding(final UserManagerDialog target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.idtUsername, "field 'usernameEdit' and method 'onUserNameChanged'");
    target.usernameEdit = Utils.castView(view, R.id.idtUsername, "field 'usernameEdit'", EditText.class);
    // Only onTextChanged forwards the event; the dialog's methods take no arguments, so the
    // details of the change are dropped.
    usernameWatcher = new TextWatcher() {
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.onUserNameChanged();
      }

      public void afterTextChanged(Editable p1) {
      }

      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }
    };
    ((TextView) view).addTextChangedListener(usernameWatcher);
    view = Utils.findRequiredView(source, R.id.idtNewPassword, "field 'newPasswordEdit' and method 'onNewgPasswordChanged'");
    target.newPasswordEdit = Utils.castView(view, R.id.idtNewPassword, "field 'newPasswordEdit'", EditText.class);
    newPasswordWatcher = new TextWatcher() {
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.onNewgPasswordChanged();
      }

      public void afterTextChanged(Editable p1) {
      }

      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }
    };
    ((TextView) view).addTextChangedListener(newPasswordWatcher);
    view = Utils.findRequiredView(source, R.id.idtNewPasswordRepeat, "field 'newPasswordRepeatEdit' and method 'onNewPasswordRepeatChanged'");
    target.newPasswordRepeatEdit = Utils.castView(view, R.id.idtNewPasswordRepeat, "field 'newPasswordRepeatEdit'", EditText.class);
    newPasswordRepeatWatcher = new TextWatcher() {
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.onNewPasswordRepeatChanged();
      }

      public void afterTextChanged(Editable p1) {
      }

      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }
    };
    ((TextView) view).addTextChangedListener(newPasswordRepeatWatcher);
    target.usernameError = Utils.findRequiredViewAsType(source, R.id.idtErrorName, "field 'usernameError'", TextView.class);
    target.newPasswordError = Utils.findRequiredViewAsType(source, R.id.idtErrorNewPassword, "field 'newPasswordError'", TextView.class);
    target.newPasswordRepeatError = Utils.findRequiredViewAsType(source, R.id.idtErrorPasswordRepeat, "field 'newPasswordRepeatError'", TextView.class);
  }


  /**
   * Each watcher is kept in a field so that unbind can remove exactly the instance it added.
   */
  private TextWatcher newPasswordRepeatWatcher;


  private TextWatcher newPasswordWatcher;
  private TextWatcher usernameWatcher;

  @Override
  public void unbind() {
    UserManagerDialog target = this.target;
    // target is cleared before anything else, so a second unbind throws instead of touching the
    // dialog again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Watchers are removed while the fields still point at the views; nulling the fields first
    // would leave nothing to remove them from.
    target.usernameEdit.removeTextChangedListener(usernameWatcher);
    target.newPasswordEdit.removeTextChangedListener(newPasswordWatcher);
    target.newPasswordRepeatEdit.removeTextChangedListener(newPasswordRepeatWatcher);
    target.usernameEdit = null;
    target.newPasswordEdit = null;
    target.newPasswordRepeatEdit = null;
    target.usernameError = null;
    target.newPasswordError = null;
    target.newPasswordRepeatError = null;
  }
}
