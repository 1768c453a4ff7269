/*
 * Base activity that shows one subclass-supplied fragment in a shared container layout and takes
 * its title from the subclass's string id. The up button acts as back, and the new item opens the
 * add dialog of the contained UserManagerFragment.
 */
package com.melmevel.android.b6.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import com.melmevel.android.b6.R;
import com.melmevel.android.b6.fragment.UserManagerFragment;

public abstract class FragmentContainerActivity extends MelmevelActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// FragmentContainer setzen
		setContentView(R.layout.fragment_container);
		setTitle(getString(getTitleId()));
		
		// Only on a fresh start: after recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if(savedInstanceState == null) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			int id = R.id.idFragmentContainer;
			Fragment f = getFragment();
			transaction.add(id, f);
			transaction.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			onBackPressed(); return true;
		case R.id.idmNew:
			((UserManagerFragment)getFragmentManager().findFragmentById(R.id.idFragmentContainer)).showAddDialog(); 
			return true;
		default: return super.onOptionsItemSelected(item);
		}
	}
	
	protected abstract Fragment getFragment();
	
	protected abstract int getTitleId();
}
