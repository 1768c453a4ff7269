/*
 * Base ListActivity that wraps its context with the application locale and, on creation, locks or
 * releases screen orientation and keeps the screen on according to AppSettings. Static flags are
 * shared by every subclass instance and updated by onStart, onStop, onBackPressed and
 * onWindowFocusChanged. isAppWentToBg becomes true only when an activity stops while the stored
 * focus flag is false. A back press makes the next focus loss count as focused, so stopping after
 * back navigation does not mark the app as gone to the background. Loader running state is
 * delegated to BaseAsyncLoader.
 */
package com.melmevel.android.b6.activities;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.android.b6.ORTIMb6App;

import java.util.Locale;

import unnamed.AppSettings;
import unnamed.BaseAsyncLoader;
import unnamed.LocaleContextWrapper;

public class MelmevelListActivity extends ListActivity {
    /**
     * Set by onBackPressed and consumed by the next focus loss in onWindowFocusChanged.
     */
    public static boolean isBackPressed = false;
    /**
     * Set when an activity stops while no window is recorded as focused, and cleared by the next
     * onStart.
     */
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;
    /**
     * Stays -1 until lockOrientation saves the requested orientation. If unlockOrientation runs
     * before any lock, it requests -1, which Android treats as SCREEN_ORIENTATION_UNSPECIFIED.
     */
    protected int prevOrientation = -1;
    
 
    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
        }
    }
    
    public static boolean isLoaderRunning() {
        return BaseAsyncLoader.isRunning();
    }

    public static void setLoaderRunning(boolean isRunning) {
        BaseAsyncLoader.setRunning(isRunning);
    }
    
    /**
     * Called from onStop and uses whatever focus state the last onWindowFocusChanged call stored.
     */
    public void applicationdidenterbackground() {
        if(!MelmevelListActivity.isWindowFocused) {
            isAppWentToBg = true;
        }
    }
    
    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context before the activity uses it, so resources resolve in the
        // application's chosen locale.
        Locale locale = MelmevelApplication.getInstance().getLocale();
        context = LocaleContextWrapper.wrap(context, locale);
        super.attachBaseContext(context);
    }
    
    protected void lockDeviceOrientation(boolean lock) {
        if (lock) {
            lockOrientation();
        } else {
            unlockOrientation();
        }
    }
    
    @SuppressLint("NewApi")
    protected void lockOrientation() {
        // Saved so unlockOrientation can restore the orientation requested before locking.
        prevOrientation = getRequestedOrientation();
        final Display display = getWindowManager().getDefaultDisplay();
        final int rotation = display.getRotation();
        final int height, width;
        // Display.getSize exists only from API level 13, so older devices use the deprecated width
        // and height getters.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            height = display.getHeight();
            width = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
            width = size.x;
        }
        // Combines the current rotation with which side is longer to request the orientation
        // already on screen. ROTATION_90 on a 1280 x 720 display requests LANDSCAPE, while
        // ROTATION_90 on a taller display requests REVERSE_PORTRAIT.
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

            // ROTATION_0 and any other value land here.
            default:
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
        AppSettings settings = ORTIMb6App.getApp().getSettings();
        // Settings are read only on creation, so later setting changes need explicit calls to
        // lockDeviceOrientation or setSleepMode.
        lockDeviceOrientation(settings.isLockDeviceOrientation());
        setSleepMode(settings.isSleepModus());
    }

    @Override
    protected void onStart() {
        // Clears the background flag before the framework's own start handling.
        applicationWillEnterForeground();
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        applicationdidenterbackground();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MelmevelListActivity.isWindowFocused = hasFocus;
        // After a back press the first focus loss is stored as focused, so the onStop that follows
        // does not set isAppWentToBg. isBackPressed is reset, so only that one loss is affected.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            MelmevelListActivity.isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * true adds FLAG_KEEP_SCREEN_ON so the display stays on; false removes it.
     */
    protected void setSleepMode(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void unlockOrientation() {
        setRequestedOrientation(prevOrientation);
    }
}
