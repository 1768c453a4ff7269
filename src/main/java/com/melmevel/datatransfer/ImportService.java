package com.melmevel.datatransfer;

import java.io.InputStream;

/** Imports a study file into the database; J is the file's bean, D the stored record. */
public interface ImportService<D, J> {
	D importStudie(InputStream inputStream) throws WrongFileTypeException,
			UnsupportedVersionException, UnknownVersionException, CannotImportException;
}
