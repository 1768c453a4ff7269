/*
 * Shows the stored studies from the shared study-list service and sends each action on them to a
 * name dialog, a confirmation alert, a loader or another screen. Dialog answers come back through
 * onDialogResult keyed by the request constants; the changes are written to TimeStudy records, and
 * refresh then reloads the service and redraws the list. The long-clicked row's position is kept
 * in selected and carried in the dialog arguments, because the answer arrives after the action
 * mode has ended. Deletion runs in a loader whose result shows an error alert on failure and
 * refreshes the list in either case.
 */
package com.melmevel.android.b6.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.b6.activities.options.DeviceOptionsActivity;
import com.melmevel.android.b6.dialogs.AboutDialog;
import com.melmevel.android.b6.dialogs.RequestPermissionDialog;
import com.melmevel.android.util.SparseBooleanArrayParcelable;
import com.melmevel.b6.service.StudienlistElement;

import unnamed.BaseListAdapter;
import unnamed.DeleteStudienLoader;
import unnamed.DialogResultListener;
import unnamed.EditStudienNameDialog;
import unnamed.StudienlistElements;
import unnamed.TimeStudy;

/**
 * The list of stored studies. A click opens a study in the time-study screen; a long click offers
 * rename, copy and delete. The menu creates a study and opens the import, the storage folder,
 * the device options, user management and the about dialog.
 */
public class StudienverwaltungActivity extends ImportActivity implements DialogResultListener {

	/**
	 * Codes 1 to 5 come back through onDialogResult, while REQUEST_IMPORT and REQUEST_TREE are
	 * activity request codes; the codes within each switch must stay distinct.
	 */
	private static final int DIALOG_NEW = 1;
	private static final int DIALOG_RENAME = 2;
	private static final int DIALOG_COPY = 3;
	private static final int REQUEST_DELETE = 4;
	private static final int REQUEST_STORAGE = 5;
	private static final int REQUEST_IMPORT = 6;
	private static final int REQUEST_TREE = 7;
	/**
	 * Must differ from every dialog code above, since onDialogResult tests it first and passes the
	 * result on instead of handling it.
	 */
	private static final int DIALOG_SERIAL = 4050;
	/**
	 * Fragment tag of the about dialog; onDialogResult finds that dialog again by this tag.
	 */
	private static final String ABOUT = "about";

	ListView studienListView;
	RelativeLayout waitLayout;

	/**
	 * Position of the row long-clicked last; -1 until the first long click.
	 */
	private int selected = -1;

	private final BaseListAdapter adapter = new BaseListAdapter() {
		@Override
		public int getCount() {
			// Reads the service's index on each call, so the count follows the latest reload.
			return studies().size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return textRow(StudienverwaltungActivity.this, convertView, R.layout.list_item_activated,
					studies().get(position).getName());
		}
	};

	private final ActionMode.Callback actions = new ActionMode.Callback() {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.studienverwaltung_context, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// False: the menu inflated in onCreateActionMode needs no changes.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// selected was set by onItemLongClick before the action mode started, so it names the
			// row the menu acts on.
			StudienlistElement study = studies().get(selected);
			Bundle args = new Bundle();
			// The position travels in the arguments because the dialog answers later, through
			// onDialogResult.
			args.putInt("position", selected);
			switch (item.getItemId()) {
			case R.id.idmUpdate:
				// The rename dialog is prefilled from the stored record, with its note, tag and
				// title under the keys name, text and filename.
				TimeStudy record = new TimeStudy(study.getIdentifier());
				args.putString("name", record.getNote());
				args.putString("text", record.getTag());
				args.putString("filename", record.getTitle());
				EditStudienNameDialog.newInstance(DIALOG_RENAME, args).show(getFragmentManager(), "name");
				break;
			case R.id.idmCopy:
				args.putString("name", study.getName());
				EditStudienNameDialog.newInstance(DIALOG_COPY, args).show(getFragmentManager(), "name");
				break;
			// Any other item is delete; the confirmation text is formatted with a count of "1".
			default:
				requestAlert(REQUEST_DELETE, String.format(getString(R.string.idqDeleteStudien), "1"), args);
				break;
			}
			// Ends the action mode after every item, and onDestroyActionMode then clears the
			// checked row.
			mode.finish();
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			studienListView.clearChoices();
		}
	};

	private StudienlistElements studies() {
		return studienverwaltungService.getIndex();
	}

	private void refresh() {
		// Reloads the index before notifying, so getCount and getView read the new list.
		studienverwaltungService.reload();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studienverwaltung_activity);
		ButterKnife.bind(this);
		studienListView.setAdapter(adapter);
		checkRunningLoaders();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A study may have been renamed in the time-study screen.
		refresh();
	}

	void onItemClick(View view, int position) {
		ORTIMb6App app = getMyApplication();
		app.getStudyService().startStudy(studies().get(position));
		app.createTimestudyService();
		startActivity(new Intent(this, ZeitaufnahmeActivity.class));
	}

	boolean onItemLongClick(View view, int position) {
		selected = position;
		// Marks the row as checked so the user can see which study the action mode acts on.
		studienListView.setItemChecked(position, true);
		startActionMode(actions);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.studienverwaltung_options, menu);
		// Administrators manage users; others only when the option allows it.
		menu.findItem(R.id.idmUserManager).setVisible(getMyApplication().getSettings().getUserRole() != 0
				|| getMyApplication().getSettings().isUserManagementOption());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.idmNew:
			EditStudienNameDialog.newInstance(DIALOG_NEW, new Bundle()).show(getFragmentManager(), "name");
			return true;
		case R.id.idmImport:
			startActivityForResult(new Intent(this, ImportFromSdCardActivity.class), REQUEST_IMPORT);
			return true;
		case R.id.idmStorage:
			// A positive answer returns as REQUEST_STORAGE in onDialogResult, which then opens the
			// system folder picker.
			RequestPermissionDialog.newInstance(REQUEST_STORAGE, null).show(getFragmentManager(), "storage");
			return true;
		case R.id.idmOptions:
			startActivity(new Intent(this, DeviceOptionsActivity.class));
			return true;
		case R.id.idmUserManager:
			startActivity(new Intent(this, UserManagerActivity.class));
			return true;
		case R.id.idmAbout:
			// Shown under the DIALOG_SERIAL code and the ABOUT tag so that results meant for it
			// can be routed back to it.
			AboutDialog.newInstance(DIALOG_SERIAL).show(getFragmentManager(), ABOUT);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle args) {
		if (requestCode == DIALOG_SERIAL) {
			// The serial dialog answers the host; the about dialog that opened it takes the result.
			((DialogResultListener) getFragmentManager().findFragmentByTag(ABOUT))
					.onDialogResult(requestCode, resultCode, args);
			return;
		}
		// Only a result code of 1 is acted on; any other value leaves everything as it was.
		if (resultCode != 1) {
			return;
		}
		switch (requestCode) {
		case DIALOG_NEW:
			TimeStudy.createElementFrom(args.getString("name"), args.getString("text"),
					args.getString("filename"), getMyApplication().getSettings());
			break;
		case DIALOG_RENAME:
			// Looks up the study at the position stored when the dialog opened, so the list must
			// not have changed in between.
			TimeStudy study = new TimeStudy(studies().get(args.getInt("position")).getIdentifier());
			study.setCode(args.getString("name"));
			study.setTitle(args.getString("text"));
			study.setNote(args.getString("filename"));
			break;
		case DIALOG_COPY:
			TimeStudy.createElement(args.getString("name"), args.getString("text"),
					args.getString("filename"),
					new TimeStudy(studies().get(args.getInt("position")).getIdentifier()));
			break;
		case REQUEST_DELETE:
			// The delete loader takes a set of positions and a count; a single delete sends one
			// position and a count of 1.
			SparseBooleanArrayParcelable elements = new SparseBooleanArrayParcelable();
			elements.put(args.getInt("position"), true);
			Bundle params = new Bundle();
			params.putParcelable("elements", elements);
			params.putInt("count", 1);
			startLoader(LOADER_DELETE, params, deleteCallbacks);
			// Returns without a refresh, because onLoadFinished refreshes once the deletion is
			// done.
			return;
		case REQUEST_STORAGE:
			// Returns without a refresh; the folder chosen there is stored in onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
			return;
		default:
			return;
		}
		refresh();
	}

	private final android.app.LoaderManager.LoaderCallbacks<Boolean> deleteCallbacks =
			new android.app.LoaderManager.LoaderCallbacks<Boolean>() {
				@Override
				public android.content.Loader<Boolean> onCreateLoader(int id, Bundle args) {
					DeleteStudienLoader loader = new DeleteStudienLoader(StudienverwaltungActivity.this, args);
					// forceLoad starts the work as soon as the loader is created.
					loader.forceLoad();
					return loader;
				}

				@Override
				public void onLoadFinished(android.content.Loader<Boolean> loader, Boolean deleted) {
					// Destroyed once the result is in, so the next delete with the same id starts
					// a fresh loader.
					getLoaderManager().destroyLoader(LOADER_DELETE);
					if (!deleted) {
						errorAlert(R.string.ideCannotDeleteStudie);
					}
					refresh();
				}

				@Override
				public void onLoaderReset(android.content.Loader<Boolean> loader) {
				}
			};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A study list changed by the import screen is reloaded in onResume, which follows.
		if (requestCode == REQUEST_TREE && resultCode == Activity.RESULT_OK) {
			// data is read only for an OK result, the case in which the picker returns a folder.
			Uri tree = data.getData();
			// A persistable grant keeps the folder uri usable after the app restarts, for both
			// reading and writing.
			getContentResolver().takePersistableUriPermission(tree,
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			getMyApplication().getSettings().setStorageUri(tree.toString());
		}
	}

	@Override
	protected void onImportSuccessful() {
		// Reloads the list after the import added a study.
		refresh();
	}

	@Override
	protected void onImportFailed(String message) {
		errorAlert(message);
	}

	@Override
	public void onBackPressed() {
		// Leaving the list leaves the app: its next start begins anew.
		getMyApplication().resetStartupFlag();
		super.onBackPressed();
	}
}
