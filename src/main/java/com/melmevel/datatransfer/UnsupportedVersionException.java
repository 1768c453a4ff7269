package com.melmevel.datatransfer;

/** The study file has a version that this app cannot import. */
public class UnsupportedVersionException extends Exception {
	private final String versionNumber;

	public UnsupportedVersionException(String versionNumber) {
		super("Unsupported version: " + versionNumber);
		this.versionNumber = versionNumber;
	}

	public String getVersionNumber() {
		return versionNumber;
	}
}
