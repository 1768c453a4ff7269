/*
 * Serves a test directory as a document tree through a content provider. serve stores the folder
 * in a static field, registers the provider under its fixed authority and returns the tree uri.
 * query, openFile and call then map each document id back to a file through file(), where the root
 * id stands for the directory itself. serve has to run before any of these, since they all read
 * that static directory.
 */
package com.melmevel.android.b6;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A storage folder as the device's document picker hands it out: a document tree, here over a
 * real directory of the test, with its files as the documents. It answers the calls that
 * androidx DocumentFile makes: a document, the children of the tree, opening and deleting.
 */
public class DirectoryDocumentsProvider extends ContentProvider {

	/**
	 * The tree uri that serve builds uses this authority, so resolver calls on that uri reach this
	 * provider.
	 */
	private static final String AUTHORITY = "com.melmevel.android.b6.test.documents";
	private static final String ROOT = "root";
	private static final String[] COLUMNS = { Document.COLUMN_DOCUMENT_ID,
			Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS,
			Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED };

	/**
	 * Static so that the provider instance Robolectric builds sees the folder set in serve; a
	 * second call to serve points every later call at the new folder.
	 */
	private static File directory;

	/** Serves the directory and returns the uri of its tree. */
	public static Uri serve(File folder) {
		directory = folder;
		ProviderInfo info = new ProviderInfo();
		info.authority = AUTHORITY;
		Robolectric.buildContentProvider(DirectoryDocumentsProvider.class).create(info);
		return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT);
	}

	/**
	 * The id "root" is the directory itself; any other id is read as a file name inside it. For
	 * example, id "Lathe.json" gives directory/Lathe.json.
	 */
	private static File file(Uri uri) {
		String documentId = DocumentsContract.getDocumentId(uri);
		return ROOT.equals(documentId) ? directory : new File(directory, documentId);
	}

	/**
	 * Values follow the order of COLUMNS; every document carries the delete flag, so it is offered
	 * as deletable.
	 */
	private static void addRow(MatrixCursor cursor, String documentId, File file) {
		cursor.addRow(new Object[] { documentId, file.getName(),
				file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream",
				Document.FLAG_SUPPORTS_DELETE, file.length(), file.lastModified() });
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		// A children query ends its path in "children" and lists every entry of the directory,
		// each with its name as the id, whichever document the uri names.
		if ("children".equals(uri.getLastPathSegment())) {
			for (String name : directory.list()) {
				addRow(cursor, name, new File(directory, name));
			}
		} else {
			// Any other query returns the single document that the uri names.
			addRow(cursor, DocumentsContract.getDocumentId(uri), file(uri));
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (DocumentsContract.METHOD_DELETE_DOCUMENT.equals(method)) {
			// A delete arrives here with the document uri in the extras; an empty bundle is
			// returned whether or not the file went.
			file((Uri) extras.getParcelable(DocumentsContract.EXTRA_URI)).delete();
		}
		return new Bundle();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
