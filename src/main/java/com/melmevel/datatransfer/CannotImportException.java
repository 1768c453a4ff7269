package com.melmevel.datatransfer;

/** A study file could not be imported; the message is shown to the user. */
public class CannotImportException extends Exception {
	public CannotImportException(String message) {
		super(message);
	}

	public CannotImportException(Throwable cause) {
		super(cause.getLocalizedMessage(), cause);
	}
}
