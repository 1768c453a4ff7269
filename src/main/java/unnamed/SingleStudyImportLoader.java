/*
 * Background loader that imports one study from a content URI through the app's import service. It
 * returns null on success or a localized error message. While it works, it sets the shared running
 * flag and broadcasts a local "loading_action" intent with working=true. The finally block
 * broadcasts working=false and clears the flag.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.datatransfer.CannotImportException;
import com.melmevel.datatransfer.ImportService;
import com.melmevel.datatransfer.UnknownVersionException;
import com.melmevel.datatransfer.UnsupportedVersionException;
import com.melmevel.datatransfer.WrongFileTypeException;
import com.melmevel.datatransfer.json.b6.domainmodel.TimestudyJson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SingleStudyImportLoader extends BaseAsyncLoader<String> {
	private Uri uri;
	
	public SingleStudyImportLoader(Context context, Bundle args) {
		super(context);
		
		// The Bundle must hold the content URI under the key "uri".
		uri = args.getParcelable("uri");
	}

    @Override
	public String loadInBackground() {
    	BaseAsyncLoader.setRunning(true);
    	Intent intent = new Intent("loading_action");
    	intent.putExtra("working", true);
    	LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    	
        // Stays null when the import completes; each caught exception replaces it with a message
        // for the user.
        String result = null;
        InputStream stream = null;
        Context context = getContext();
        ImportService<TimestudyDB, TimestudyJson> importService = ORTIMb6App.getApp().getImportService();
        ContentResolver contentResolver = context.getContentResolver();
        
        try {
	        try {
		    	// If the URI cannot be opened, FileNotFoundException leaves stream null, so the
		    	// close below is skipped.
		    	stream = contentResolver.openInputStream(uri);
		    	importService.importStudie(stream);
	        }
	        catch (FileNotFoundException ex) {
	            result = ex.getLocalizedMessage();
	        }
	        catch (WrongFileTypeException ex) {
	            result = context.getString(R.string.ideFileIsNoStudie);
	        }
	        catch (UnsupportedVersionException ex) {
	            result = String.format(context.getString(R.string.ideUnsupportedVersion), ex.getVersionNumber());
	        }
	        catch (UnknownVersionException ex) {
	        	result = String.format(context.getString(R.string.ideUnknownVersion), ex.getVersionNumber());
	        }
	        catch (CannotImportException ex) {
	        	// The service's own message is appended after the generic text, separated by a
	        	// "<br/>" break.
	        	result = context.getString(R.string.ideCannotImportStudie) + "<br/>" + ex.getLocalizedMessage();
	        }
	        if (stream != null) {
	        	try {
	        		stream.close();
	        	}
	        	catch (IOException ex) {
	        		// nur noch aufräumen, im Fehlerfall ist keine Behandlung erforderlich
	        	}
	        }
        }
        finally {
        	// Runs even when the import throws an unchecked exception, so listeners still get the
        	// matching working=false broadcast.
        	Intent localIntent = new Intent("loading_action");
        	localIntent.putExtra("working", false);
        	LocalBroadcastManager.getInstance(getContext()).sendBroadcast(localIntent);
        	BaseAsyncLoader.setRunning(false);
        }
        
        return result;
    }
}
