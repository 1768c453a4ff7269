package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.android.util.SparseBooleanArrayParcelable;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.datatransfer.CannotImportException;
import com.melmevel.datatransfer.ImportService;
import com.melmevel.datatransfer.UnknownVersionException;
import com.melmevel.datatransfer.UnsupportedVersionException;
import com.melmevel.datatransfer.WrongFileTypeException;
import com.melmevel.datatransfer.json.b6.domainmodel.TimestudyJson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This async data loader loads study files from a content provider
 * given a list of uris
 */
public class StudyImportLoader extends BaseAsyncLoader<String> {

    /**
     * The selection and count of this loader's files.
     */
    public SparseBooleanArrayParcelable selectedElements;
    public int count;

    private ArrayList<Uri> uris;

    /**
     * The constructor is used to set the arguments
     *
     * @param context a context
     * @param args bundle with arguments
     *               Argument "elements" is an object of type SparseBooleanArrayParcelable and {@link SparseBooleanArrayParcelable#valueAt(int)} returns,
     *               if a study at a specific index in the list of uris should be imported
     *               Argument "uris" is an object of type ArrayList&lt;Uri&gt;, each Uri should point to a studie file
     *               Argument "count" is an integer that indicates the number of uris in the list
     *
     * @see SparseBooleanArrayParcelable
     */
    public StudyImportLoader(Context context, Bundle args) {
        super(context);
        // Missing keys give null for the parcelables and 0 for count; a count of 0 imports nothing
        // and the loader returns null.
        selectedElements = args.getParcelable("elements");
        uris = args.getParcelableArrayList("uris");
        count = args.getInt("count");
    }

    @Override
    public String loadInBackground() {
        // signal that loading has started
        setRunning(true);
        // Tells listeners that work has begun; the finally block always sends the matching
        // working=false broadcast, even when an unchecked exception escapes.
        Intent intent = new Intent("loading_action").putExtra("working", true);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        Context context = getContext();
        ImportService<TimestudyDB, TimestudyJson> is = ORTIMb6App.getApp().getImportService();
        ContentResolver cr = context.getContentResolver();

        String errorString = null;
        InputStream inputStream = null;

        try {
            try {
                // read the files: the uris hold one entry for each selected flag, in order
                int next = 0;
                for (int i = 0; i < count; i++) {
                    if (selectedElements.valueAt(i)) {
                        // Each stream is closed before the next opens; a failing one is closed
                        // below.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        inputStream = cr.openInputStream(uris.get(next++));
                        // Any exception ends the loop, so selected files after the failing one are
                        // not imported.
                        is.importStudie(inputStream);
                    }
                }
            } catch (IOException e) {
                errorString = e.getLocalizedMessage();
            } catch (WrongFileTypeException e) {
                errorString = context.getString(R.string.ideFileIsNoStudie);
            } catch (UnsupportedVersionException e) {
                // The version number from the exception fills the placeholder in the localized
                // text.
                errorString = String.format(context.getString(R.string.ideUnsupportedVersion), e.getVersionNumber());
            } catch (UnknownVersionException e) {
                errorString = String.format(context.getString(R.string.ideUnknownVersion), e.getVersionNumber());
            } catch (CannotImportException e) {
                // The "<br/>" join means this message is meant for HTML display.
                errorString = context.getString(R.string.ideCannotImportStudie) + "<br/>" + e.getLocalizedMessage();
            }
            if (inputStream != null) {
                try {
                    // A failing close is ignored so it never replaces the import error message.
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        } finally {
            // signal that loading has finished
            intent = new Intent("loading_action").putExtra("working", false);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            setRunning(false);
        }

        // null when every selected file was imported; otherwise the message for the first failure.
        return errorString;
    }

}
