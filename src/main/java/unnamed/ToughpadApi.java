/*
 * Keeps one process-wide binding to the Toughpad API service in static fields. bind validates its
 * arguments, starts an explicit bindService and marks the binding as initializing. The connection
 * callback then stores the typed interface, reads the server version and tells the listener.
 * getApi hands out the interface only after that callback has run and before a disconnect or
 * unbind. unbind releases the binding and resets state so that bind can be called again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class ToughpadApi {

    /*************************************************************
     * CONSTANTS/VARIABLES
     *************************************************************/

    private static Context appContext;
    /**
     * Intent action of the remote interface; bind pairs it with a fixed package so the intent is
     * explicit.
     */
    private final static String ACTION_NAME = "com.panasonic.toughpad.android.contract.IToughpadApi";
    private static ToughpadInterface service;
    private static boolean initializing;
    private static ApiListener listener;
    /**
     * Version reported by the connected service; reset to 0 on disconnect.
     */
    private static int serverVersion;

    /*************************************************************
     * INTERFACE CODE
     *************************************************************/

    public static void bind(Context context, ApiListener apiListener) {
        // bind is refused while a binding is pending or established, so callers must unbind before
        // binding again.
        if (apiListener == null)
            throw new IllegalArgumentException("listener cannot be null");
        if (context == null)
            throw new IllegalArgumentException("context cannot be null");
        if (initializing)
            throw new IllegalStateException("Toughpad API is initializing already");
        if (service != null)
            throw new IllegalStateException("Toughpad API is already initialized");

        // Keeping the application context rather than the caller's context means the binding is
        // not tied to an Activity's lifetime.
        appContext = context.getApplicationContext();
        Log.i("ToughpadApi", "bindService");
        listener = apiListener;
        Intent intent = new Intent(ACTION_NAME);
        intent.setPackage("com.panasonic.toughpad.android.service");
        if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new RuntimeException("Could not connect to Toughpad API Service. Verify that that Toughpad API Service is installed on the device and try again.");
        }
        // Set only after bindService succeeds; getApi throws until onServiceConnected clears this
        // flag.
        initializing = true;
    }

    public static ToughpadInterface getApi() {
        if (initializing)
            throw new RuntimeException("Toughpad API initialization is in progress");
        if (service == null)
            throw new RuntimeException("Toughpad API is not initialized");
        return service;
    }

    public static void unbind() {
        // Nothing is bound before bind() ran; a pending or disconnected binding is released too.
        Context localContext = appContext;
        if (localContext == null) {
            return;
        }
        Context applicationContext = localContext.getApplicationContext();
        Log.i("ToughpadApi", "unbindService");
        applicationContext.unbindService(connection);
        appContext = null;
        service = null;
        initializing = false;
    }

    /*************************************************************
     * INTERNAL CODE
     *************************************************************/

    private static ServiceConnection connection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName className, IBinder service) {
            // asInterface wraps the raw binder in the typed proxy used by getApi.
            ToughpadApi.service = ToughpadInterface.Stub.asInterface(service);
            initializing = false;
            try {
                // The version is read through the IPC call; the RemoteException is rethrown
                // unchecked because the callback cannot declare checked exceptions.
                ToughpadApi.serverVersion = ToughpadApi.service.getVersion();
                Log.i("ToughpadApi", "Connected to service. Client Version=1, Server Version=" + ToughpadApi.serverVersion);
                if(listener!=null)
                    listener.onApiConnected(serverVersion);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }

        // The listener runs before the fields are cleared, so getApi still returns the old
        // interface during onApiDisconnected. The binding itself stays registered until unbind.
        @Override public void onServiceDisconnected(ComponentName componentName) {
            Log.e("ToughpadApi", "Disconnected from service.");
            if(listener!=null)
                listener.onApiDisconnected();
            serverVersion=0;
            service = null;
            initializing = false;
        }
    };
}
