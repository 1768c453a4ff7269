/*
 * Creates, loads and updates ti text rows for a time study. Inserts reset and re-read the study's
 * cached ti text list, while updates leave that list untouched. DatabaseManager is fetched once in
 * the constructor, so it must be initialised first.
 */
package com.melmevel.database.b6.service;

import com.melmevel.database.b6.greendao.TiTextDB;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.manager.DatabaseManager;

import java.sql.SQLException;

import unnamed.ProcessingError;

public class TiTextDBService {
	
	private static TiTextDBService instance;
	
	private DatabaseManager databaseManager;
	private long                   lastId;

	private TiTextDBService() {
		databaseManager = DatabaseManager.getInstance();
	}
	
	public static TiTextDBService getInstance() {
		if (instance == null) {
			instance = new TiTextDBService();
		}
		return instance;
	}
	
	public long insert(TiTextDB tiText) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			lastId = databaseManager.insertTiText(tiText);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		// The study must be set on the ti text, because its list is reloaded here to include the
		// new row.
		tiText.getTimestudy().resetTiTexts();
		tiText.getTimestudy().getTiTexts();
		return lastId;
	}
	
	
	/**
	 * Creates an empty ti text tied only to the study and returns its new id.
	 */
	public long create(TimestudyDB timestudy) {
		TiTextDB tiText = new TiTextDB();
		tiText.setTimestudy(timestudy);
		return insert(tiText);
	}
	
	/**
	 * Returns null when no row has this id.
	 */
	public TiTextDB get(long id) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			return databaseManager.loadTiText(id);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		} 
	}
		
	public void update(TiTextDB tiText) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			databaseManager.updateTiText(tiText);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}				
	}
	
}
