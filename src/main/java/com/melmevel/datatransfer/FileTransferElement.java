/*
 * Parcelable pair of a study name and a file uri string, so that lists of study files can travel
 * in bundles and intents.
 */
package com.melmevel.datatransfer;

import android.os.Parcel;
import android.os.Parcelable;

/** A study file in a storage folder: the study name it stands for and its uri. */
public class FileTransferElement implements Parcelable {
	private final String name;
	private final String path;

	public FileTransferElement(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public static final Parcelable.Creator<FileTransferElement> CREATOR =
			new Parcelable.Creator<FileTransferElement>() {
				@Override
				public FileTransferElement createFromParcel(Parcel parcel) {
					// Reads the two strings in the order writeToParcel writes them, name first,
					// then path; changing one order without the other swaps them.
					return new FileTransferElement(parcel.readString(), parcel.readString());
				}

				@Override
				public FileTransferElement[] newArray(int size) {
					return new FileTransferElement[size];
				}
			};

	@Override
	public int describeContents() {
		// 0: the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(path);
	}
}
