/*
 * Lists users from UserFacade, shows the selected one in three read-only fields, and manages add,
 * update and delete through dialogs that call back into onDialogResult. If the stored settings
 * role is zero by UserFacade.isNonZero, only one user is listed: the named one or the last user. A
 * long press opens a contextual action mode with update and delete; while it is open, plain item
 * clicks are ignored. Each dialog result is told apart by the request code held in the dialog's
 * arguments (9876 add, 8765 update, 6543 delete); the list is then rebuilt and a row reselected.
 */
package com.melmevel.android.b6.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.melmevel.android.alert.RequestAlert;
import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.b6.dialogs.UserManagerDialog;
import com.melmevel.database.b6.greendao.User;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionCallback;
import unnamed.AppSettings;
import unnamed.DialogResultListener;
import unnamed.UserFacade;
import unnamed.UserListAdapter;

public class UserManagerFragment extends Fragment implements DialogResultListener {

    private AppSettings settings;

    protected UserListAdapter adapter;
    /**
     * Backs the adapter directly, so a list position is also an index into this list; loadUsers
     * replaces it on every reload.
     */
    private List<User> users;
    @BindView(android.R.id.list)
    ListView listView;
    /**
     * Non-null only while the contextual action mode is open; onDestroyActionMode resets it.
     */
    private ActionMode actionMode;
    private ActionCallback actionCallback = new ActionModeHandler();
    @BindView(R.id.idtRole)
    EditText roleEdit;
    @BindView(R.id.idtUsername)
    EditText nameEdit;
    @BindView(R.id.idtPassword)
    EditText passwordEdit;

    /**
     * The delete item stays available only when the chosen user has no role and the current
     * settings role is nonzero.
     */
    private void configureDeleteMenu(int selected, Menu menu) {
        final User selectedUser = users.get(selected);
        if (selectedUser == null) {
            return;
        }
        if (selectedUser.hasRole() || !UserFacade.isNonZero(settings.getUserRole())) {
            menu.findItem(R.id.idmDelete).setEnabled(false);
            menu.findItem(R.id.idmDelete).setVisible(false);
        }
    }

    private void addUser(String name, String password, String email, String description) {
        // New users are always created with role 0; the add dialog's result carries no role.
        UserFacade.addUser(name, password, 0, email, description);
    }

    private void deleteUser(int which) {
        UserFacade.deleteUser(users.get(which));
    }

    private void loadUsers(String includeUsername) {
        // With a zero settings role, the list holds exactly one user; an empty includeUsername
        // falls back to the last user stored in settings.
        if (!UserFacade.isNonZero(settings.getUserRole())) {
            users = new ArrayList<>();
            final String name = includeUsername.equals("") ? settings.getLastUser() : includeUsername;
            final User defaultUser = UserFacade.getUser(name);
            users.add(defaultUser);
        } else {
            users = UserFacade.getAllUsers();
        }

        // A new adapter is built on each call instead of refreshing the old one, so the ListView's
        // checked state must be set again afterwards, which onDialogResult does through
        // setSelection.
        adapter = new UserListAdapter(getActivity(), users);

        listView.setAdapter(adapter);
    }

    public static UserManagerFragment newInstance() {
        final Bundle args = new Bundle();

        UserManagerFragment fragment = new UserManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ensures Fragment is not recreated when orientation changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_manager_fragment, container, false);
        ButterKnife.bind(this, view);

        // settings must be assigned before loadUsers, which reads the user role from it.
        settings = ORTIMb6App.getApp().getSettings();

        loadUsers("");
        return view;
    }

    protected void confirmDelete() {
        final String message = getString(R.string.idqDeleteUser);
        final Bundle args = new Bundle();
        // The position travels inside the RequestAlert arguments and comes back as "element" in
        // onDialogResult, since RequestAlert returns the same Bundle.
        args.putInt("element", listView.getCheckedItemPosition());
        showRequestDialog(6543, message, args);
    }

    private void showUpdateDialog() {
        final User user = users.get(listView.getCheckedItemPosition());

        final Bundle args = new Bundle();
        args.putBoolean("resetPassword", false);
        args.putBoolean("isAdministrator", user.hasRole());
        args.putString("name", user.getName());
        args.putString("password", user.getPassword());
        args.putString("email", user.getEmail());
        args.putString("description", user.getDescription());
        // For request 8765, onDialogResult reads "selectedPosition", "name", "password", "email",
        // "description" and "isAdministrator" from the bundle it receives.
        args.putInt("selectedPosition", listView.getCheckedItemPosition());

        DialogFragment f = UserManagerDialog.newInstance(8765, args);
        // Setting this fragment as target makes the dialog deliver its result here rather than to
        // the activity; the 7654 value is not read by onDialogResult, which switches on the
        // request code in the dialog's arguments.
        f.setTargetFragment(this, 7654);
        f.show(getFragmentManager(), "userManager");
    }

    private void showRequestDialog(int requestCode, String message, Bundle args) {

        final DialogFragment f = RequestAlert.newInstance(requestCode, message, args);
        f.setTargetFragment(this, 7654);
        f.show(getFragmentManager(), "request");
    }

    private void showUser(int which) {
        User user = users.get(which);
        if (user != null) {
            // The user's role is used as an index into the idaRoles string array, so roles must
            // stay within that array's range.
            roleEdit.setText(getResources().getStringArray(R.array.idaRoles)[user.getRole()]);
            nameEdit.setText(user.getName());
            passwordEdit.setText(user.getPassword());
        }
    }

    public void showAddDialog() {
        DialogFragment f = UserManagerDialog.newInstance(9876, new Bundle());
        f.setTargetFragment(this, 7654);
        f.show(getFragmentManager(), "userManager");
    }

    @Deprecated
    private void updateUser(String name, String password, int role, String email, String description) {

        // Acts on the currently checked row, so it must run before loadUsers and setSelection
        // change the selection.
        UserFacade.updateUser(users.get(listView.getCheckedItemPosition()), name, password, role, email, description);
    }

    @Override
    public void onDialogResult(final int requestCode, final int resultCode, final Bundle args) {
        // The defaults apply to every non-Yes result (0 or -1): row 0 is selected and the empty
        // name makes loadUsers fall back to the last user.
        int rowSelected = 0;
        String rowName = "";
        switch (requestCode) {
            case 9876: // add
                if (resultCode == 1) {
                    addUser(args.getString("name"), args.getString("password"), args.getString("email"), args.getString("description"));
                }
                break;
            case 8765: // update
                if (resultCode == 1) {
                    rowSelected = args.getInt("selectedPosition");
                    rowName = args.getString("name");
                    // The administrator flag is mapped to role 1 or 0.
                    updateUser(args.getString("name"), args.getString("password"), args.getBoolean("isAdministrator") ? 1 : 0, args.getString("email"), args.getString("description"));
                }
                actionMode.finish();
                break;
            case 6543: // delete
                if (resultCode == 1) {
                    deleteUser(args.getInt("element"));
                    // Selects the row above the deleted one; for example, deleting row 3 selects
                    // row 2, and deleting row 0 gives -1, which is clamped to 0.
                    rowSelected = args.getInt("element") - 1;
                    if (rowSelected < 0)
                        rowSelected = 0;
                }
                if (actionMode != null) {
                    actionMode.finish();
                }
                break;
        }

        // Reloads after every result, including cancellations, so the list always matches the
        // store; rowName keeps an updated user visible in single-user mode.
        loadUsers(rowName);
        setSelection(rowSelected);
    }

    @OnItemClick
    void setSelection(int which) {
        // Selection is frozen while the action mode is open so that the row being updated or
        // deleted stays checked.
        if (actionMode != null) {
            return;
        }
        // The old row is unchecked first so that only one row shows as checked.
        listView.setItemChecked(listView.getCheckedItemPosition(), false);
        listView.setItemChecked(which, true);
        showUser(which);

        // The fields are for display only
        roleEdit.setEnabled(false);
        nameEdit.setEnabled(false);
        passwordEdit.setEnabled(false);
    }

    @OnItemLongClick
    public boolean onItemLongClick(View view, int position) {
        if (actionMode != null) {
            return false;
        }
        actionCallback.onActionModeStart(view);

        // The row must be checked before startActionMode, because onCreateActionMode reads the
        // checked position to decide whether delete is offered.
        listView.setItemChecked(position, true);

        actionMode = getActivity().startActionMode(actionCallback);
        view.setSelected(true);
        // Returning true consumes the long press; the false return above lets it pass when a mode
        // is already open.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.idmNew:
                showAddDialog();
                return true;
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Selects and shows the first user each time the fragment becomes visible.
        setSelection(0);
    }

    /**
     * Handles the callbacks for the action menu.
     */
    private class ActionModeHandler implements ActionCallback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            final MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.delete_update_context, menu);
            // The title joins the license server URL and the screen name with a dash.
            mode.setTitle(MelmevelApplication.getLicenseServerUrl() + " – " + getString(R.string.idmUserManager));
            configureDeleteMenu(listView.getCheckedItemPosition(), menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.idmUpdate:
                    showUpdateDialog();
                    return true;
                case R.id.idmDelete:
                    confirmDelete();
                    return true;
                default:
                    // Any unrecognized item closes the mode without handling it.
                    mode.finish();
                    return false;
            }
        }

        @Override
        public void onActionModeStart(View view) {
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing this is what lets item clicks and new long presses work again.
            actionMode = null;
        }
    }
}
