/*
 * Base activity for importing studies: a subclass starts StudyImportLoader under LOADER_IMPORT
 * with importCallbacks, and the result goes to onImportSuccessful or onImportFailed. While the
 * activity is started, the progress view follows local LOADING_ACTION broadcasts, and it is
 * resynced from isLoaderRunning on resume.
 */
package com.melmevel.android.b6.activities;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import com.melmevel.android.b6.R;
import com.melmevel.datatransfer.b6.ImportB6Service;

import unnamed.ManagementService;
import unnamed.StudyImportLoader;

public abstract class ImportActivity extends MelmevelBaseActivity {

	protected BroadcastReceiver loadingStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as not running, so the progress view is hidden.
			boolean running = intent.getBooleanExtra(LOADING_EXTRA, false);
			if(running) {
				showProgressBar();
			} else {
				dismissProgressBar();
			}
		}
	};
	
    protected static final String LOADING_EXTRA = "working";
    protected static final String LOADING_ACTION = "loading_action";
	
    protected static final int LOADER_REFRESH = 5001;
    protected static final int LOADER_DELETE = 5031;
    protected static final int LOADER_IMPORT = 5051;
    
	protected ImportB6Service importService;		
	protected ManagementService studienverwaltungService;	

	protected final LoaderManager.LoaderCallbacks<String> importCallbacks = new LoaderManager.LoaderCallbacks<String>() {

		@Override
		public void onLoadFinished(Loader<String> loader, String result) {
			LoaderManager loaderManager = getLoaderManager();
			// Destroyed first so that a later import under the same id builds a new loader instead
			// of redelivering this result; a null result means success, and any other string goes
			// to onImportFailed.
			loaderManager.destroyLoader(LOADER_IMPORT);
			if(result == null) {
				onImportSuccessful();
			} else {
				onImportFailed(result);
			}
		}

		@Override
		public Loader<String> onCreateLoader(int id, Bundle args) {
			AsyncTaskLoader<String> loader = new StudyImportLoader(ImportActivity.this, args);
			// forceLoad starts the background work as soon as the loader is created.
			loader.forceLoad();
			return loader;
		}

		@Override
		public void onLoaderReset(Loader<String> loader) {
			// Not used
		}
	};

    protected void startLoader(int loaderId, Bundle bundle, LoaderManager.LoaderCallbacks<?> callback) {
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.initLoader(loaderId, bundle, callback);
    }
    
    protected abstract void onImportSuccessful();

    protected abstract void onImportFailed(String filename);
    
    protected void checkRunningLoaders() {
    	checkRunningLoaders(null);
    }
    
    protected void checkRunningLoaders(Bundle args) {

    	LoaderManager loaderManager = getLoaderManager();

    	// Reattaches importCallbacks only to an import loader that already exists, for example
    	// after recreation, so its result reaches this instance without starting a new import.
    	Loader<String> importLoader = loaderManager.getLoader(LOADER_IMPORT);
    	if(importLoader != null) {
    		loaderManager.initLoader(LOADER_IMPORT, args, importCallbacks);
    	}
	}
	
	@Override
	public void onBackPressed() {
		if(!isLoaderRunning()) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		studienverwaltungService = getMyApplication().getManagementService();
		// Each activity gets its own import service, while the management service is the
		// application's shared instance.
		importService = new ImportB6Service();	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The receiver is unregistered while stopped, so broadcasts sent then are missed; this
		// resyncs the view from the loader state.
		if(isLoaderRunning()) {
			showProgressBar();
		} else {
			dismissProgressBar();
		}
	}
	
	@Override
	protected void onStart() {
		LocalBroadcastManager.getInstance(this).registerReceiver(loadingStatusReceiver, new IntentFilter(LOADING_ACTION));

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(loadingStatusReceiver);
	}
	
    protected void showProgressBar() {
		// The layout must contain idrlWait; the options menu is rebuilt so it reflects the new
		// loading state.
		View loadingLayout = findViewById(R.id.idrlWait);
		loadingLayout.setVisibility(View.VISIBLE);
		invalidateOptionsMenu();
    }

    protected void dismissProgressBar() {
		View loadingLayout = findViewById(R.id.idrlWait);
		loadingLayout.setVisibility(View.GONE);
		invalidateOptionsMenu();
    }
}
