/*
 * Inserts and deletes protocol entry rows through DatabaseManager and reloads the owning study's
 * cached protocol entry list after each change. The entry must carry a study, because both
 * operations dereference it.
 */
package com.melmevel.database.b6.service;

import com.melmevel.database.b6.greendao.ProtocolEntryDB;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.manager.DatabaseManager;

import java.sql.SQLException;

import unnamed.ProcessingError;

public class ProtocolEntryDBService {

	private static ProtocolEntryDBService instance;

	/**
	 * Id from the latest insert, shared across all callers.
	 */
	private long                 lastId;
	
	private DatabaseManager databaseManager;

	private ProtocolEntryDBService() {
		databaseManager = DatabaseManager.getInstance();
	}

	public static ProtocolEntryDBService getInstance() {
		if (instance == null) {
			instance = new ProtocolEntryDBService();
		}
		return instance;
	}
	
	public long insert(ProtocolEntryDB protocolEntry) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			lastId = databaseManager.insertProtocolEntry(protocolEntry);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		// Reset followed by get reloads the list so it contains the new entry.
		protocolEntry.getTimestudy().resetProtocolEntries();
		protocolEntry.getTimestudy().getProtocolEntries();
		return lastId;
	}
	
	public boolean delete(ProtocolEntryDB protocolEntry) {
		boolean result = true;
		// Captured before the delete so the list can be reloaded after the row is gone. The method
		// returns true whenever it returns normally.
		TimestudyDB timestudy = protocolEntry.getTimestudy();
		try {
			if (false) {
				throw (SQLException) null;
			}
			databaseManager.deleteProtocolEntry(protocolEntry);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		timestudy.resetProtocolEntries();
		timestudy.getProtocolEntries();
		return result;
	}
}
