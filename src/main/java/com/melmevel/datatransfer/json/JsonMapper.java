package com.melmevel.datatransfer.json;

/** Maps a bean of the JSON domain model to stored records (D) and back. */
public interface JsonMapper<D, J> {
	D mapToDB(J bean) throws CannotImportJsonException;

	J mapToJavaBean(D record);
}
