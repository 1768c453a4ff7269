/*
 * Opens a UserManagerDialog filled with the "Administrator" user's data when started, and finishes
 * once the dialog reports back. The result arrives through onDialogResult. Only DIALOG_UPDATE_USER
 * with result code 1 writes the returned name, password, email and description back to that user.
 * Any result ends the activity.
 */
package com.melmevel.android.b6.activities;

import android.os.Bundle;

import com.melmevel.android.b6.dialogs.UserManagerDialog;
import com.melmevel.database.b6.greendao.User;
import com.melmevel.database.b6.manager.DatabaseManager;

import unnamed.DialogResultListener;
import unnamed.UserFacade;

public class UserManagerAdminActivity extends MelmevelActivity implements DialogResultListener{
    /**
     * Request id handed to the dialog and compared in onDialogResult to recognise its answer.
     */
    public static final int DIALOG_UPDATE_USER = 8765;
    private static final String FRAGEMNT_USER_MANAGER = "userManager";

    /**
     * Looks the administrator up again by name rather than reusing the user loaded in onStart, and
     * passes 1 along with the edited fields.
     */
    private void update(String name, String password, String email, String description) {
        User administrator = UserFacade.getUser("Administrator");
        UserFacade.updateUser(administrator, name, password, 1, email, description);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called here, before onStart reads users through UserFacade.
        DatabaseManager.getInstance(this);
    }
    
    @Override
    public void onDialogResult(int dialogResultId, int resultCode, Bundle args) {
        if(dialogResultId == DIALOG_UPDATE_USER && resultCode == 1) {
            update(args.getString("name"), args.getString("password"), args.getString("email"), args.getString("description"));
        }
        // Runs for every result, including a cancel or another request id, so each answer from the
        // dialog closes this screen.
        finish();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // A dialog kept from before stays the only one.
        if (getFragmentManager().findFragmentByTag(FRAGEMNT_USER_MANAGER) != null) {
            return;
        }

        User administrator = null;
        // If the lookup throws, the activity ends without showing the dialog.
        try {
            administrator = UserFacade.getUser("Administrator");
        } catch (Exception e) {
            finish();
            return;
        }

        Bundle args = new Bundle();
        // resetPassword is always true here, and isAdministrator comes from hasRole on the stored
        // user; onDialogResult reads the edited values back under the same keys.
        args.putBoolean("resetPassword", true);
        args.putBoolean("isAdministrator", administrator.hasRole());
        args.putString("name", administrator.getName());
        args.putString("password", administrator.getPassword());
        args.putString("email", administrator.getEmail());
        args.putString("description", administrator.getDescription());

        // The dialog is shown under the tag FRAGEMNT_USER_MANAGER.
        final UserManagerDialog dialog = UserManagerDialog.newInstance(DIALOG_UPDATE_USER, args);
        dialog.show(getFragmentManager(), FRAGEMNT_USER_MANAGER);
    }
}
