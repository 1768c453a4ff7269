/*
 * Lists the files of a chosen storage folder and imports one study file. importStudie reads the
 * whole stream into text and checks that it parses as a JSON object with a Name. It then reads
 * JsonVersion as a number and accepts major version 1 only, before handing the same text as UTF-8
 * bytes to JsonB6Service for the database write. Each failed check throws its own exception type,
 * so the caller can tell the user why.
 */
package com.melmevel.datatransfer.b6;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.datatransfer.CannotImportException;
import com.melmevel.datatransfer.FileTransferElement;
import com.melmevel.datatransfer.ImportService;
import com.melmevel.datatransfer.UnknownVersionException;
import com.melmevel.datatransfer.UnsupportedVersionException;
import com.melmevel.datatransfer.WrongFileTypeException;
import com.melmevel.datatransfer.json.JsonService;
import com.melmevel.datatransfer.json.b6.JsonB6Service;
import com.melmevel.datatransfer.json.b6.domainmodel.TimestudyJson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Imports B6 JSON study files: a JSON object with the study's Name and its JsonVersion, of which
 * this app reads the major version 1.
 */
public class ImportB6Service implements ImportService<TimestudyDB, TimestudyJson> {

	private static final int SUPPORTED_MAJOR_VERSION = 1;

	private static final String EXTENSION = ".json";

	/** The files of the storage folder; each stands for the study its name gives. */
	public ArrayList<FileTransferElement> getStudienliste(Uri folder) {
		ArrayList<FileTransferElement> files = new ArrayList<>();
		// The application object serves as context; the folder must be a tree uri to which the app
		// has been granted access.
		DocumentFile directory = DocumentFile.fromTreeUri(MelmevelApplication.getInstance(), folder);
		for (DocumentFile file : directory.listFiles()) {
			String name = file.getName();
			// Directories and entries without a name are skipped.
			if (file.isFile() && name != null) {
				// The ending is matched in any case and cut off, e.g. "Study.JSON" gives "Study";
				// other files keep their full name.
				if (name.toLowerCase().endsWith(EXTENSION)) {
					name = name.substring(0, name.length() - EXTENSION.length());
				}
				files.add(new FileTransferElement(name, file.getUri().toString()));
			}
		}
		return files;
	}

	@Override
	public TimestudyDB importStudie(InputStream inputStream) throws WrongFileTypeException,
			UnsupportedVersionException, UnknownVersionException, CannotImportException {
		// The stream is read once into text, because the text is parsed here and parsed again by
		// JsonB6Service.
		String text = JsonService.readText(inputStream);
		JsonObject study;
		try {
			JsonElement root = JsonParser.parseString(text);
			study = root.isJsonObject() ? root.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			study = null;
		}
		if (study == null || !study.has("Name")) {
			throw new WrongFileTypeException("No B6 study");
		}
		JsonElement version = study.get("JsonVersion");
		// A missing version, a JSON null, an array or an object all give null.
		String versionText = version == null || !version.isJsonPrimitive() ? null : version.getAsString();
		double versionNumber;
		try {
			// A null text throws NullPointerException and text like "abc" throws
			// NumberFormatException; both end as UnknownVersionException.
			versionNumber = Double.parseDouble(versionText);
		} catch (RuntimeException e) {
			throw new UnknownVersionException(versionText);
		}
		// Only the whole part counts: "1.0" and "1.9" pass, while "2.0" and "0.5" throw
		// UnsupportedVersionException.
		if ((int) Math.floor(versionNumber) != SUPPORTED_MAJOR_VERSION) {
			throw new UnsupportedVersionException(versionText);
		}
		// The text is encoded again as UTF-8 bytes, because the original stream was used up by
		// readText.
		return new JsonB6Service().writeToDatabase(
				new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}
}
