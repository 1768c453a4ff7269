/*
 * Lists the study files in the chosen storage folder and lets the user import them or delete them.
 * A refresh reads the storage Uri from the settings and loads the list in the background with
 * loader 5001, then fills the adapter. Tapping a row outside selection mode imports the checked
 * rows at once. A long press opens a contextual menu for choosing several rows, with import and
 * delete. An import first counts selected studies that already exist; after the user confirms,
 * those are removed from the management index with loader 5031, and only on success are the files
 * imported with loader 5051, using the selection kept in selectedIndexes.
 */
package com.melmevel.android.b6.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.util.SparseBooleanArrayParcelable;
import com.melmevel.datatransfer.CannotCreateVolumeException;
import com.melmevel.datatransfer.FileTransferElement;
import com.melmevel.datatransfer.FileVolume;
import com.melmevel.datatransfer.VolumeNotMountedException;
import com.melmevel.datatransfer.b6.ImportB6Service;

import java.util.ArrayList;

import unnamed.DeleteStudienLoader;
import unnamed.DialogResultListener;
import unnamed.FileListAdapter;
import unnamed.PathResolver;
import unnamed.StudienlistElements;

/**
 * Activity to import studies from an SD card.
 */
public class ImportFromSdCardActivity extends ImportActivity implements DialogResultListener, SwipeRefreshLayout.OnRefreshListener {
  
  /**
   * Confirmation request for importing studies that already exist; its result arrives in
   * onDialogResult next to REQUEST_DELETE.
   */
  protected static final int REQUEST_OVERWRITE = 4010;
  
  /** Request codes. */
  private static final int REQUEST_DELETE = 4000;
  
  /** parameter keys. */
  private static final String PARAM_ELEMENTS = "elements";
  
  /** bundle keys. */
  private static final String SAVED_LIST = "list";
  
  /**
   * Bound in onCreate by ButterKnife.bind; the list runs in multiple-choice mode, so several rows
   * can be checked at once.
   */
  @BindView(android.R.id.list)
  ListView listView;
  @BindView(R.id.idtNoSDCard)
  View noSDCardView;
  @BindView(R.id.swiperefresh)
  SwipeRefreshLayout swipeLayout;
  
  /**
   * select indexes.
   */
  private SparseBooleanArrayParcelable selectedIndexes;
  
  /**
   * array adapter for the study files.
   */
  private FileListAdapter listAdapter;
  
  /**
   * Currently shown context menu instance.
   */
  private ActionMode mActionMode;
  
  /**
   * Loads the study list of one storage Uri on a background thread; the Uri comes in the loader
   * params under "uri", where initList puts it.
   */
  private static class StudienListLoader extends AsyncTaskLoader<ArrayList<FileTransferElement>> {
    
    /** The uri of the studies. */
    private Uri uri;
    
    public StudienListLoader(final Context context, final Bundle params) {
      super(context);
      
      // A params bundle without "uri" leaves uri null, and that null is passed on to the service.
      uri = params.getParcelable("uri");
    }
    
    @Override
    public ArrayList<FileTransferElement> loadInBackground() {
      ImportB6Service importService = new ImportB6Service();
      return importService.getStudienliste(uri);
    }
  }
  
  /**
   * Callbacks of the loader that removes existing studies before an overwriting import; success
   * goes on to the import, failure shows a message and reloads the management service.
   */
  private final LoaderManager.LoaderCallbacks<Boolean> deleteCallbacks =
    new LoaderManager.LoaderCallbacks<Boolean>() {
      
      @Override
      public void onLoadFinished(
          final Loader<Boolean> loader, final Boolean success) {
        
        // Destroying loader 5031 here frees the id for the next delete started by onDeleteStudien.
        getLoaderManager().destroyLoader(5031);
        if (success) {
          onDeleteSuccessful();
        } else {
          onDeleteFailed();
        }
      }
      
      @Override
      public Loader<Boolean> onCreateLoader(
          final int id, final Bundle params) {
        
        AsyncTaskLoader<Boolean> loader =
          new DeleteStudienLoader(ImportFromSdCardActivity.this, params);
        // AsyncTaskLoader does not start work on its own, so forceLoad begins the background
        // delete right away.
        loader.forceLoad();
        return loader;
      }
      
      @Override
      public void onLoaderReset(final Loader<Boolean> loader) {
      }
    };
  
  /**
   * Handler for the context menu.
   */
  private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
    
    @Override
    public boolean onActionItemClicked(
        final ActionMode mode, final MenuItem item) {
      // Every branch finishes the mode, which unchecks all rows through onDestroyActionMode; each
      // action therefore reads the checked rows before finish is called.
      switch (item.getItemId()) {
      case R.id.idmImport:
        onImport();
        mode.finish();
        return true;
      case R.id.idmDelete:
        onDeleteFromStorage();
        mode.finish();
        return true;
      default:
        mode.finish();
        // An unknown item still closes the menu but reports the click as unhandled.
        return false;
      }
    }
    
    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
      MenuInflater inflater = mode.getMenuInflater();
      inflater.inflate(R.menu.studienimport_context, menu);
      return true;
    }
    
    @Override
    public void onDestroyActionMode(final ActionMode mode) {
      // Clearing the reference lets the next long press start a new mode and lets taps import
      // again.
      mActionMode = null;
      resetListView(listView);
    }
    
    @Override
    public boolean onPrepareActionMode(
        final ActionMode mode, final Menu menu) {
      // Returning false tells the framework that the menu was not changed.
      return false;
    }
  };
  
  private final LoaderManager.LoaderCallbacks<ArrayList<FileTransferElement>>
    refreshTaskCallbacks =
    new LoaderManager.LoaderCallbacks<ArrayList<FileTransferElement>>() {
      
      // Kept so the list loader gets the activity as its context.
      private ImportActivity activity;
      {
        activity = ImportFromSdCardActivity.this;
      }
      
      @Override
      public void onLoadFinished(
          final Loader<ArrayList<FileTransferElement>> loader,
          final ArrayList<FileTransferElement> list) {
        
        // The finished list loader is destroyed, so each refresh through initList can start id
        // 5001 anew.
        getLoaderManager().destroyLoader(5001);
        loadFileListSuccessfull(list);
      }
      
      @Override
      public Loader<ArrayList<FileTransferElement>> onCreateLoader(
          final int id, final Bundle params) {
        
        AsyncTaskLoader<ArrayList<FileTransferElement>> loader =
          new StudienListLoader(activity, params);
        loader.forceLoad();
        return loader;
      }
      
      @Override
      public void onLoaderReset(final
          Loader<ArrayList<FileTransferElement>> loader) {
        
      }
    };
  
  /**
   * Counts checked rows whose study name the management service already knows; entries recorded as
   * unchecked are skipped. For example, checked rows 0 and 3, where only row 3's name exists, give
   * 1.
   */
  private int countStudiesToOverwrite() {
    SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
    int result = 0;
    for (int j = 0; j < checkedItemPositions.size(); j++) {
      if (checkedItemPositions.valueAt(j)) {
        final FileTransferElement element = listAdapter.getElement(checkedItemPositions.keyAt(j));
        if (studienverwaltungService.exists(element.getName())) {
          result++;
        }
      }
    }
    return result;
  }
  
  /**
   * Deletes each selected file by comparing its Uri with the children of the settings' tree Uri; a
   * selected file with no matching child is left in place.
   */
  private void deleteFromStorage(
      final SparseBooleanArrayParcelable elements) {
    
    for (int i = 0; i < elements.size(); i++) {
      if (elements.valueAt(i)) {
        Uri uri = Uri.parse(
            listAdapter.getElement(elements.keyAt(i)).getPath());
        final DocumentFile[] volumes =
            DocumentFile.fromTreeUri(
                this,
                Uri.parse(
                    ORTIMb6App.getApp().getSettings().getStorageUri()))
                    .listFiles();
        
        // Stops at the first matching child, so at most one document is deleted for each selected
        // row.
        for (DocumentFile volume : volumes) {
          if (uri.equals(volume.getUri())) {
            volume.delete();
            break;
          }
        }
      }
    }
  }
  
  /**
   * Returns null after showing an error dialog when the data volume is not mounted or cannot be
   * created.
   */
  private FileVolume getImportVolume() {
    FileVolume volume;
    try {
      volume = ORTIMb6App.getApp().getSettings().getDataVolume();
    } catch (VolumeNotMountedException e) {
      errorAlert(R.string.ideCannotReadSDCard);
      volume = null;
    } catch (CannotCreateVolumeException e) {
      errorAlert(R.string.ideCannotCreateVolume);
      volume = null;
    }
    return volume;
  }
  
  private String getImportVolumeUri() {
    return ORTIMb6App.getApp().getSettings().getStorageUri();
  }
  
  /**
   * Used for the title; getImportVolume runs first, so its error dialog can appear even when a
   * storage Uri is set.
   */
  private String getPath() {
    return getPath(getImportVolume());
  }
  
  /**
   * Maps the selected list rows to positions in the management index by study name; names not in
   * the index are left out. For example, selected rows 0 and 2 named A and C, with only C at index
   * position 5, give {5: true}.
   */
  private SparseBooleanArrayParcelable getStudienIndexesToDelete() {
    SparseBooleanArrayParcelable indexesToDelete =
      new SparseBooleanArrayParcelable();
    
    StudienlistElements index = studienverwaltungService.getIndex();
    
    ArrayList<FileTransferElement> studien =
      listAdapter.getItems();
    
    for (int i = 0; i < selectedIndexes.size(); i++) {
      if (!selectedIndexes.valueAt(i)) {
        continue;
      }
      // keyAt gives the list position that this selection entry refers to.
      FileTransferElement studie = studien.get(selectedIndexes.keyAt(i));
      int studienIndex = index.indexOf(studie.getName());
      if (studienIndex >= 0) {
        indexesToDelete.put(studienIndex, true);
      }
    }
    return indexesToDelete;
  }
  
  /**
   * Collects the Uris of the selected rows in the order of their list positions, each parsed from
   * the element's path string.
   */
  private ArrayList<Uri> getURIs() {
    ArrayList<Uri> uris;
    
    FileTransferElement studie;
    Uri uri;
    final int listSize = selectedIndexes.size();
    uris = new ArrayList<>();
    
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      for (int i = 0; i < listSize; i++) {
        if (selectedIndexes.valueAt(i)) {
          studie = listAdapter.getItems().get(selectedIndexes.keyAt(i));
          uri = Uri.parse(studie.getPath());
          uris.add(uri);
        }
      }
    } else {
      for (int i = 0; i < listSize; i++) {
        if (selectedIndexes.valueAt(i)) {
          studie = listAdapter.getItems().get(selectedIndexes.keyAt(i));
          uri = Uri.parse(studie.getPath());
          uris.add(uri);
        }
      }
    }
    return uris;
  }
  
  private void onDeleteFailed() {
    Toast.makeText(
        this,
        getString(R.string.ideCannotDeleteStudie),
        Toast.LENGTH_LONG)
        .show();
    ORTIMb6App.getApp().getManagementService().reload();
  }
  
  private void onDeleteSuccessful() {
    // The existing studies are gone at this point, so the import of selectedIndexes can go ahead
    // without overwriting.
    onImportStudien();
  }
  
  /**
   * Applies a row's checked state and highlight; when the last row is unchecked during selection
   * mode, that mode ends.
   */
  private void toggleItemChecked(
      final View view,
      final int position,
      final boolean checked) {
    
    listView.setItemChecked(position, checked);
    view.setBackgroundResource(checked ?
        R.color.background_highlight : R.color.background_transparent);
    listAdapter.notifyDataSetChanged();
    if (mActionMode != null) {
      if (listView.getCheckedItemCount() == 0) {
        mActionMode.finish();
      }
    }
  }
  
  /**
   * Disables and empties the list while the background load runs; loadFileListSuccessfull enables
   * it again when loader 5001 delivers.
   */
  protected void initList(final Uri uri) {
    listView.setEnabled(false);
    showProgressBar();
    listAdapter.clear();
    listAdapter.notifyDataSetChanged();
    
    Bundle params = new Bundle();
    params.putParcelable("uri", uri);
    // The Uri goes in under "uri", the key StudienListLoader reads.
    startLoader(5001, params, refreshTaskCallbacks);
  }
  
  /**
   * Called with the loader's result; it enables the list and hides the progress bar before showing
   * the files.
   */
  protected void loadFileListSuccessfull(
      final ArrayList<FileTransferElement> list) {
    
    listView.setEnabled(true);
    dismissProgressBar();
    setFileList(list);
  }
  
  /*
   * (non-Javadoc)
   * @see com.melmevel.android.b6.activities.MelmevelActivity
   *  #onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.studienimport_activity);
    
    ButterKnife.bind(this);
    // The title shows the resolved import folder, or empty brackets when there is none.
    setTitle(getString(R.string.idsImportTitelShort) + " [" + getPath() + "]");
    swipeLayout.setOnRefreshListener(this);
    
    // Multiple choice lets taps and long presses build up a set of checked rows.
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    listAdapter = new FileListAdapter(this);
    listView.setAdapter(listAdapter);
    
    listView.setTextFilterEnabled(true);
    listView.setLongClickable(true);
    
    // After a recreation the list comes from the saved state in onRestoreInstanceState, so it is
    // loaded from storage only on a first start.
    if (savedInstanceState == null) {
      refreshList();
    }
    checkRunningLoaders();
  }
  
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.studienimport_options, menu);
    return true;
  }
  
  /**
   * Puts the selection into the confirmation params before the action mode ends and unchecks the
   * rows, so the delete works on the rows that were confirmed.
   */
  protected void onDeleteFromStorage() {
    selectedIndexes = new SparseBooleanArrayParcelable(
        listView.getCheckedItemPositions());
    
    // The message is a format string filled with the number of checked rows.
    String message = String.format(
        getResources().getString(R.string.idqDeleteStudien),
        String.valueOf(listView.getCheckedItemCount()));
    
    Bundle params = new Bundle();
    params.putParcelable(PARAM_ELEMENTS, selectedIndexes);
    requestAlert(REQUEST_DELETE, message, params);
  }
  
  /**
   * Removes the selected studies that already exist from the management index in the background;
   * deleteCallbacks goes on to the import when this succeeds.
   */
  protected void onDeleteStudien() {
    Bundle params = new Bundle();
    SparseBooleanArrayParcelable list = getStudienIndexesToDelete();
    params.putParcelable(PARAM_ELEMENTS, list);
    // count is the number of index entries to remove.
    params.putInt("count", list.size());
    startLoader(
        5031,
        params,
        deleteCallbacks);
  }
  
  @Override
  public void onDialogResult(
      final int request,
      final int result,
      final Bundle params) {
    
    // A result of 1 means the user confirmed; any other result leaves the files and the index
    // untouched.
    switch (request) {
    case REQUEST_DELETE:
      if (result == 1) {
        final SparseBooleanArrayParcelable elements =
          (SparseBooleanArrayParcelable) params.getParcelable(PARAM_ELEMENTS);
        deleteFromStorage(elements);
        // Reloads the list so the deleted files disappear from it.
        refreshList();
      }
      break;
    case REQUEST_OVERWRITE:
      if (result == 1) {
        // The confirmed selection travels in the params, and survives a recreation there.
        selectedIndexes = (SparseBooleanArrayParcelable) params.getParcelable(PARAM_ELEMENTS);
        onDeleteStudien();
      }
      break;
    default:
      break;
    }
  }
  
  /**
   * Counts the existing studies and saves the selection; if any would be overwritten, the user
   * must confirm first, otherwise the import starts directly.
   */
  protected void onImport() {
    final int overwriteCount = countStudiesToOverwrite();
    
    selectedIndexes = new SparseBooleanArrayParcelable(
        listView.getCheckedItemPositions());
    
    if (overwriteCount > 0) {
      String message = String.format(
          getResources().getString(R.string.idqExportStudieExists),
          String.valueOf(overwriteCount));
      
      Bundle params = new Bundle();
      params.putParcelable(PARAM_ELEMENTS, selectedIndexes);
      
      requestAlert(REQUEST_OVERWRITE, message, params);
    } else {
      onImportStudien();
    }
  }
  
  @Override
  protected void onImportFailed(final String message) {
    listView.setEnabled(true);
    dismissProgressBar();
    Toast.makeText(
        this,
        getString(R.string.ideCannotImportStudie) + ": " + message,
        Toast.LENGTH_LONG)
        .show();
  }
  
  /**
   * Starts the import loader with the selected file Uris and the selection itself; the list stays
   * disabled until onImportSuccessful finishes the activity or onImportFailed enables it again.
   */
  protected void onImportStudien() {
    listView.setEnabled(false);
    ArrayList<Uri> uris = getURIs();
    Bundle params = new Bundle();
    params.putParcelableArrayList("uris", uris);
    params.putParcelable(PARAM_ELEMENTS, selectedIndexes);
    params.putInt("count", selectedIndexes.size());
    startLoader(
        5051,
        params,
        importCallbacks);
  }
  
  @Override
  protected void onImportSuccessful() {
    // RESULT_OK tells the calling activity that the import completed.
    setResult(Activity.RESULT_OK);
    finish();
  }
  
  /**
   * Outside selection mode a tap imports at once; inside selection mode it only toggles the row.
   */
  @OnItemClick
  public void onItemClick(
      final View view,
      final int position) {
    
    // The list has already checked the tapped row, so onImport counts it as selected.
    if (mActionMode == null) {
      onImport();
    }
    // Reapplies the state the list set on the tap and updates the row's highlight.
    toggleItemChecked(view, position, listView.isItemChecked(position));
  }
  
  /**
   * A long press opens selection mode if needed and flips the row itself, because a long click
   * does not change the checked state; returning true consumes the event, so no tap follows.
   */
  @OnItemLongClick
  public boolean onItemLongClick(
      final View view,
      final int position) {
    
    if (mActionMode == null) {
      mActionMode = startActionMode(mActionModeCallback);
    }
    toggleItemChecked(view, position, !listView.isItemChecked(position));
    return true;
  }
  
  /*
   * (non-Javadoc)
   * @see android.app.Activity
   *  #onOptionsItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      onBackPressed();
      return true;
    case R.id.idmRefresh:
      refreshList();
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }
  
  /**
   * A swipe refresh is ignored during selection, so the checked rows survive; the spinner is
   * stopped either way.
   */
  @Override
  public void onRefresh() {
    if (mActionMode == null) {
      refreshList();
    }
    swipeLayout.setRefreshing(false);
  }
  
  /*
   * (non-Javadoc)
   * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
   */
  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    
    // If no list was saved, the files are loaded from storage again.
    if (savedInstanceState != null) {
      ArrayList<FileTransferElement> list =
        savedInstanceState.getParcelableArrayList(SAVED_LIST);
      
      if (list != null) {
        listAdapter.setItems(list);
      } else {
        refreshList();
      }
    }
  }
  
  /*
   * (non-Javadoc)
   * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
   */
  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    
    // Saves the loaded items so that a recreation can show them without a reload.
    outState.putParcelableArrayList(SAVED_LIST, listAdapter.getItems());
  }
  
  /**
   * Shows the no-SD-card view when no storage Uri is set; otherwise it loads the folder's files
   * into the list.
   */
  protected void refreshList() {
    String uri = getImportVolumeUri();
    if (uri == null) {
      listView.setVisibility(View.INVISIBLE);
      noSDCardView.setVisibility(View.VISIBLE);
    } else {
      this.initList(Uri.parse(uri));
      noSDCardView.setVisibility(View.INVISIBLE);
      listView.setVisibility(View.VISIBLE);
    }
  }
  
  protected void setFileList(final ArrayList<FileTransferElement> list) {
    listAdapter.setItems(list);
    listAdapter.notifyDataSetChanged();
  }
  
  /**
   * Resolves a displayable path of the folder the studies are imported from.
   */
  private String getPath(final FileVolume volume) {
    // The chosen storage folder; without one, the app's own data folder.
    final String uri = getImportVolumeUri();
    // PathResolver turns the storage Uri into a readable path; the volume is used only when no Uri
    // is set.
    if (uri != null) {
      return PathResolver.getPath(Uri.parse(uri), this);
    }
    // Without a volume the path is empty.
    return volume == null ? "" : volume.getVolume().getPath();
  }
}
