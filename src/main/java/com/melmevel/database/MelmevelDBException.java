package com.melmevel.database;

import org.greenrobot.greendao.DaoException;

/**
 * Database exception for this package. Every constructor passes straight through to
 * DaoException.
 */
public class MelmevelDBException extends DaoException {
    public MelmevelDBException() {
        super();
    }

    public MelmevelDBException(String message) {
        super(message);
    }

    public MelmevelDBException(String message, Throwable cause) {
        super(message, cause);
    }

    public MelmevelDBException(Throwable cause) {
        super(cause);
    }
}
