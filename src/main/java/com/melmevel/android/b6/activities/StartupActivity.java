/*
 * Login screen: when it is created, it drops services left from an earlier session, adds the
 * default administrator on the first start, and fills the user spinner from the stored users with
 * the last user preselected. The users list and the spinner share positions, so onLoginClicked
 * maps the selected position straight to a User, checks the password, stores that user as the last
 * one and opens the study list. The administrator screen opens on top of it once, at the first
 * login of a user with a role.
 */
package com.melmevel.android.b6.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.database.b6.greendao.User;
import com.melmevel.database.b6.manager.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.UserFacade;

/**
 * The login. The first start of the app adds the default administrator; the user picks a name
 * and gives the password, and the study list opens. The administrator's first login asks for a
 * new password.
 */
public class StartupActivity extends MelmevelBaseActivity {

	Button loginButton;
	EditText editTextPassword;
	TextView errorTextView;
	Spinner spinnerUsername;
	RelativeLayout waitLayout;

	/**
	 * Same order as the names given to the spinner, so a spinner position indexes this list
	 * directly.
	 */
	private List<User> users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup_activity);
		ButterKnife.bind(this);
		ORTIMb6App app = getMyApplication();
		// Shown again in the same process: the services of the previous user go.
		if (app.takeStartupFlag()) {
			app.clearServices();
			app.clearTimestudyService();
		}
		// Gets or creates the database manager with this activity as context before the user
		// queries below; the returned manager is not kept.
		DatabaseManager.getInstance(this);
		AppSettings settings = app.getSettings();
		if (settings.isFirstStart()) {
			UserFacade.addDefaultAdministrator();
			// The flag is cleared only after the administrator was added, so an exception during
			// the add leaves it set for the next start.
			settings.setFirstStart(false);
		}
		users = UserFacade.getAllUsers();
		List<String> names = new ArrayList<>();
		for (User user : users) {
			names.add(user.getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_dropdown_item, names);
		spinnerUsername.setAdapter(adapter);
		// A negative index falls back to the first row.
		int last = UserFacade.getUserIndex(settings.getLastUser());
		spinnerUsername.setSelection(last < 0 ? 0 : last);
	}

	void onLoginClicked() {
		User user = users.get(spinnerUsername.getSelectedItemPosition());
		if (!UserFacade.checkPassword(user, user.getName(), editTextPassword.getText().toString())) {
			errorTextView.setText(R.string.ideWrongPassword);
			return;
		}
		AppSettings settings = getMyApplication().getSettings();
		settings.setLastUser(user.getName(), user.getRole());
		// The study list starts first, so that a following administrator screen lies above it and
		// leaving that screen lands in the list.
		startActivity(new Intent(this, StudienverwaltungActivity.class));
		if (user.hasRole() && settings.isOptionFirstLogin()) {
			settings.setOptionFirstLogin(false);
			startActivity(new Intent(this, UserManagerAdminActivity.class));
		}
		// Finishing takes the login off the back stack, so Back from the study list does not
		// return here.
		finish();
	}

	void onPasswordInput() {
		errorTextView.setText("");
	}

	void OnClick() {
		errorTextView.setText("");
	}

	void onUserClicked() {
		// Picking another user clears the password typed so far.
		editTextPassword.setText("");
	}
}
