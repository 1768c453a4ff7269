package com.melmevel.datatransfer.json;

import com.melmevel.datatransfer.CannotImportException;

/** A JSON study could not be read or stored. */
public class CannotImportJsonException extends CannotImportException {
	public CannotImportJsonException(String message) {
		super(message);
	}

	public CannotImportJsonException(Throwable cause) {
		super(cause);
	}
}
