package com.melmevel.datatransfer;

/** A storage directory does not exist and cannot be created. */
public class CannotCreateVolumeException extends Exception {
	public CannotCreateVolumeException(String path) {
		super(path);
	}
}
