/*
 * Adds dialog helpers to the base activity for error messages, info messages and confirmation
 * requests, each shown as a dialog fragment under a fixed tag; the overloads that take a resource
 * id resolve the string first.
 */
package com.melmevel.android.b6.activities;

import android.os.Bundle;

import com.melmevel.android.alert.RequestAlert;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;

import unnamed.ErrorDialog;
import unnamed.InfoDialog;

/**
 * customised base activity of the app.
 */
public class MelmevelBaseActivity extends MelmevelActivity {
  
  /**
   * show the errormessage with given resource id.
   *
   * @param messageId resource id of the message
   */
  protected void errorAlert(final int messageId) {
    errorAlert(getString(messageId));
  }
  
  /**
   * Displays the errormessage.
   *
   * @param message the message to show
   */
  protected void errorAlert(final String message) {
    // Shown with the tag "error" on the activity's fragment manager.
    ErrorDialog.create(message).show(getFragmentManager(), "error");
  }
  
  /*
   * (non-Javadoc)
   * @see android.app.Activity#getApplication()
   */
  protected final ORTIMb6App getMyApplication() {
    // The cast requires the application object to be an ORTIMb6App.
    return (ORTIMb6App) super.getApplication();
  }
  
  protected void infoAlert(final int messageId) {
    infoAlert(getString(messageId));
  }
  
  protected void infoAlert(final String message) {
    InfoDialog.create(message).show(getFragmentManager(), "info");
  }
  
  protected void requestAlert(final int request, final int messageId) {
    // Asks for confirmation with null params.
    requestAlert(request, getString(messageId), null);
  }
  
  protected void requestAlert(
      final int request,
      final int messageId,
      final Bundle params) {
    requestAlert(request, getString(messageId), params);
  }
  
  protected void requestAlert(
      final int request,
      final String message,
      final Bundle params) {
    // The request code lets a subclass tell confirmations apart, as ImportFromSdCardActivity does
    // with REQUEST_DELETE and REQUEST_OVERWRITE.
    RequestAlert alert = RequestAlert.newInstance(request, message, params);
    alert.show(getFragmentManager(), "request");
  }
  
  @Override
  protected void unlockOrientation() {
    setRequestedOrientation(prevOrientation);
  }

  protected void errorAlert(final int messageId, String message) {
    // Puts an HTML line break between the message and the reason label, and appends the given text
    // right after the label.
    errorAlert(getString(messageId) + "<br/>" + getString(R.string.ideReason) + message);
  }
}
