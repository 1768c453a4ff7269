/*
 * Fragment container screen that shows UserManagerFragment under the idmUserManager title and
 * inflates the create_context menu.
 */
package com.melmevel.android.b6.activities;

import android.app.Fragment;
import android.view.Menu;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.b6.fragment.UserManagerFragment;

import unnamed.UserFacade;

public class UserManagerActivity extends FragmentContainerActivity {

    @Override
    protected Fragment getFragment() {
        return UserManagerFragment.newInstance();
    }

    @Override
    protected int getTitleId() {
        return R.string.idmUserManager;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_context, menu);
        // The idmNew item is disabled and hidden unless UserFacade.isNonZero returns true for the
        // user role stored in settings.
        if(!UserFacade.isNonZero(ORTIMb6App.getApp().getSettings().getUserRole())) {
            menu.findItem(R.id.idmNew).setEnabled(false);
            menu.findItem(R.id.idmNew).setVisible(false);
        }
        return true;
    }
}
