package com.melmevel.datatransfer;

/** The file is not a study file of this app. */
public class WrongFileTypeException extends Exception {
	public WrongFileTypeException(String message) {
		super(message);
	}
}
