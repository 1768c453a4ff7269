package com.melmevel.datatransfer;

/** The study file names no version, or one that cannot be read. */
public class UnknownVersionException extends Exception {
	private final String versionNumber;

	public UnknownVersionException(String versionNumber) {
		super("Unknown version: " + versionNumber);
		this.versionNumber = versionNumber;
	}

	public String getVersionNumber() {
		return versionNumber;
	}
}
