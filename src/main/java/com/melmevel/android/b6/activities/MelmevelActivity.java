/*
 * Base activity that wraps the context in the app locale and, at creation, applies the orientation
 * lock and keep-screen-on from the settings. It also tracks whether the app went to the
 * background. The flags are static, so all activities share them: onStop marks the app as
 * backgrounded only when no window has focus, onStart clears that mark, and a back press keeps the
 * focus loss that follows from counting. A shared loader-running flag held in BaseAsyncLoader is
 * exposed as well.
 */
package com.melmevel.android.b6.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ListView;

import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.android.b6.ORTIMb6App;

import unnamed.AppSettings;
import unnamed.BaseAsyncLoader;
import unnamed.LocaleContextWrapper;

/**
 * Class to define basic activity functionalities.
 */
public class MelmevelActivity extends Activity {
  
  /**
   * Static, so any activity can set it and all of them see it; the next focus loss after a back
   * press clears it.
   */
  public static boolean isBackPressed;
  public static boolean isWindowFocused;
  public static boolean isAppWentToBg;
  
  /**
   * The orientation requested before lockOrientation ran; unlockOrientation restores it.
   */
  protected int prevOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
  
  /**
   * Marks the app as backgrounded only when the last recorded window focus is false.
   */
  public void applicationdidenterbackground() {
    if (!isWindowFocused) {
      isAppWentToBg = true;
    }
  }
  
  @Override
  protected void attachBaseContext(final Context baseContext) {
    // Wrapping here, before onCreate, makes resources load in the app's locale.
    MelmevelApplication myApp = MelmevelApplication.getInstance();
    Context newContext = LocaleContextWrapper.wrap(baseContext, myApp.getLocale());
    super.attachBaseContext(newContext);
  }
  
  /**
   * Locks or unlocks the Device orientation.
   *
   * @param   lock true to lock orientation, false to unlock
   */
  protected void lockDeviceOrientation(final boolean lock) {
    if (lock) {
      lockOrientation();
    } else {
      unlockOrientation();
    }
  }
  
  @SuppressLint("NewApi")
  protected void lockOrientation() {
    // Saved first, so unlocking returns to the earlier request.
    prevOrientation = this.getRequestedOrientation();
    
    Display display = getWindowManager().getDefaultDisplay();
    int rotation = display.getRotation();
    int height;
    int width;
    // Display.getSize does not exist before this version, so the older width and height getters
    // are used there.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
      height = display.getHeight();
      width = display.getWidth();
    } else {
      Point size = new Point();
      display.getSize(size);
      height = size.y;
      width = size.x;
    }
    // Combines rotation with the current width and height, because devices differ in their natural
    // orientation. For example, rotation 90 with 1920 by 1080 locks landscape, while rotation 90
    // with 1080 by 1920 locks reverse portrait.
    switch (rotation) {
    case Surface.ROTATION_90:
      if (width > height) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
      }
      break;
    case Surface.ROTATION_180:
      if (height > width) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
      }
      break;
    case Surface.ROTATION_270:
      if (width > height) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      break;
    // Rotation 0, and any other value, locks portrait or landscape according to the current shape.
    default :
      if (height > width) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    }
  }
  
  @Override
  public void onBackPressed() {
    isBackPressed = true;
    super.onBackPressed();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    MelmevelApplication.getInstance().applyLanguage();
    final AppSettings settings = ORTIMb6App.getApp().getSettings();
    lockDeviceOrientation(settings.isLockDeviceOrientation());
    setSleepMode(settings.isSleepModus());
  }
  
  @Override
  protected void onStart() {
    // Runs before super.onStart, so the flag is reset when the activity becomes visible.
    applicationWillEnterForeground();
    super.onStart();
  }
  
  private void applicationWillEnterForeground() {
    if (isAppWentToBg) {
      isAppWentToBg = false;
    }
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    // After super.onStop, the window focus recorded by onWindowFocusChanged decides whether the
    // app counts as backgrounded.
    applicationdidenterbackground();
  }
  
  @Override
  public void onWindowFocusChanged(final boolean hasFocus) {
    isWindowFocused = hasFocus;
    // A focus loss right after a back press is treated as still focused, so the onStop that
    // follows does not mark the app as backgrounded.
    if (isBackPressed && !hasFocus) {
      isBackPressed = false;
      isWindowFocused = true;
    }
    super.onWindowFocusChanged(hasFocus);
  }
  
  /**
   * Unchecks every checked row and clears the background of the rows that are on screen.
   */
  protected void resetListView(final ListView listView) {
    SparseBooleanArray checked = listView.getCheckedItemPositions();
    
    if (checked != null) {
      for (int i = 0; i < checked.size(); i++) {
        if (checked.valueAt(i)) {
          int position = checked.keyAt(i);
          listView.setItemChecked(position, false);
          // Children are the visible rows only, counted from the first visible position.
          int child = position - listView.getFirstVisiblePosition();
          // A row scrolled off screen has no child view, so its background is not touched here.
          if (listView.getChildAt(child) != null) {
            listView.getChildAt(child).setBackgroundResource(0);
          }
        }
      }
    }
  }
  
  /**
   * True keeps the screen on while this window is shown; false lets it sleep.
   */
  protected void setSleepMode(final boolean sleep) {
    if (sleep) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }
  
  protected void unlockOrientation() {
    setRequestedOrientation(prevOrientation);
  }

  /**
   * Reads a flag held statically in BaseAsyncLoader and shared by all activities.
   */
  public static boolean isLoaderRunning() {
    return BaseAsyncLoader.isRunning();
  }
  
  public static void setLoaderRunning(boolean running) {
    BaseAsyncLoader.setRunning(running);
  }
}
