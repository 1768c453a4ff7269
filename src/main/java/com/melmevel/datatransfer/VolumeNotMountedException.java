package com.melmevel.datatransfer;

/** The storage that holds a directory is not mounted. */
public class VolumeNotMountedException extends Exception {
	public VolumeNotMountedException(String volume) {
		super(volume);
	}
}
