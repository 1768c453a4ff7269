package com.melmevel.datatransfer;

import java.io.File;

/** A directory that the app reads from or writes to. */
public class FileVolume {
	private final File volume;

	public FileVolume(String absolutePath) {
		volume = new File(absolutePath);
	}

	public File getVolume() {
		return volume;
	}
}
