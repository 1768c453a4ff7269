/*
 * Butterknife view binding for StartupActivity. The constructor finds the login button, password
 * field, error text and user spinner in the given root view and stores them in the activity's
 * fields. It attaches listeners that forward clicks, text changes and item selections to the
 * activity's handler methods. The wait layout is optional and may be null. unbind clears those
 * fields and detaches each listener; a second call finds target null and throws.
 */
package com.melmevel.android.b6.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.melmevel.android.b6.R;

import butterknife.internal.Utils;

public class StartupActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which checks it to reject a repeated unbind.
   */
  private StartupActivity target;

  /**
   * The bound views are also kept here so unbind can remove their listeners after the activity's
   * fields have been cleared.
   */
  private View loginView;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher passwordWatcher;

  private View passwordView;

  private View errorView;

  private View usernameView;

  public StartupActivity_ViewBinding(StartupActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set;
    // findRequiredView throws when a required id is missing.
    this(target, target.getWindow().getDecorView());
  }

  public StartupActivity_ViewBinding(final StartupActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message when idbLogin is absent.
    view = Utils.findRequiredView(source, R.id.idbLogin, "field 'loginButton' and method 'onLoginClicked'");
    target.loginButton = Utils.castView(view, R.id.idbLogin, "field 'loginButton'", Button.class);
    loginView = view;
    // Butterknife's DebouncingOnClickListener ignores clicks that arrive before its posted reset
    // has run, so rapid repeated taps call onLoginClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.idtPassword, "field 'editTextPassword' and method 'onPasswordInput'");
    target.editTextPassword = Utils.castView(view, R.id.idtPassword, "field 'editTextPassword'", EditText.class);
    passwordView = view;
    // Only onTextChanged forwards, so onPasswordInput runs on every edit of the password text; the
    // other two callbacks do nothing.
    passwordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordInput();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
    view = Utils.findRequiredView(source, R.id.idtError, "field 'errorTextView' and method 'OnClick'");
    target.errorTextView = Utils.castView(view, R.id.idtError, "field 'errorTextView'", TextView.class);
    errorView = view;
    // Tapping the error text calls target.OnClick, with the same debouncing as the login button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.idtUsername, "field 'spinnerUsername' and method 'onUserClicked'");
    target.spinnerUsername = Utils.castView(view, R.id.idtUsername, "field 'spinnerUsername'", Spinner.class);
    usernameView = view;
    ((AdapterView<?>)view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      // Spinner also reports its initial selection here, so onUserClicked can run without a user
      // tap.
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onUserClicked();
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    // findOptionalViewAsType leaves waitLayout null when the layout lacks idrlWait, so the
    // activity has to check it before use.
    target.waitLayout = Utils.findOptionalViewAsType(source, R.id.idrlWait, "field 'waitLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StartupActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginButton = null;
    target.editTextPassword = null;
    target.errorTextView = null;
    target.spinnerUsername = null;
    target.waitLayout = null;

    // Listeners are removed through the saved views because the target fields were just set to
    // null.
    loginView.setOnClickListener(null);
    loginView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
    passwordWatcher = null;
    passwordView = null;
    errorView.setOnClickListener(null);
    errorView = null;
    ((AdapterView<?>) usernameView).setOnItemSelectedListener(null);
    usernameView = null;
  }
}
