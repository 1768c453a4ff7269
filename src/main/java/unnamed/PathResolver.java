package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/** The path of a storage folder that the document picker handed out, as a user reads it. */
public class PathResolver {
	public static String getPath(Uri tree, Context context) {
		String documentId = DocumentsContract.getTreeDocumentId(tree);
		// A folder on a volume reads "volume:path"; the path is what the user chose.
		int colon = documentId.indexOf(':');
		return colon < 0 ? documentId : documentId.substring(colon + 1);
	}
}
