/*
 * Inserts, creates, loads, updates and deletes measure rows through DatabaseManager. After each
 * insert or delete it resets and re-reads the owning study's measure list, so the next getMeasures
 * call reflects the change. The DatabaseManager reference is taken once, in the constructor.
 */
package com.melmevel.database.b6.service;

import com.melmevel.database.b6.greendao.MeasureDB;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.manager.DatabaseManager;

import java.sql.SQLException;

import unnamed.ProcessingError;

public class MeasureDBService {

	private static MeasureDBService instance;
	
	private DatabaseManager databaseManager;
	private long              lastId;
	
	private MeasureDBService() {
		databaseManager = DatabaseManager.getInstance();
	}
	
	public static MeasureDBService getInstance() {
		if (instance == null) {
			instance = new MeasureDBService();
		}
		return instance;
	}
	
	public long insert(MeasureDB measure) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			lastId = databaseManager.insertMeasure(measure);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		// Reset then get reloads the study's list so it includes the new row; the measure must
		// have a study set.
		measure.getTimestudy().resetMeasures();
		measure.getTimestudy().getMeasures();
		return lastId;
	}
	
	public long create(int sortOrder, long protocolId, TimestudyDB timestudy) {
		MeasureDB measure = new MeasureDB();
		measure.setSortOrder(sortOrder);
		measure.setProtocolId(protocolId);
		measure.setTimestudy(timestudy);
		return insert(measure);
	}
	
	/**
	 * The study is read before the delete so its list can still be refreshed afterwards. Returns
	 * true whenever it returns normally.
	 */
	public boolean delete(MeasureDB measure) {
		boolean result = true;
		TimestudyDB timestudy = measure.getTimestudy();
		try {
			if (false) {
				throw (SQLException) null;
			}
			databaseManager.deleteMeasure(measure);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		timestudy.resetMeasures();
		timestudy.getMeasures();
		return result;
	}
	
	public MeasureDB get(long id) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			return databaseManager.loadMeasure(id);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
	}
	
	/**
	 * Unlike insert and delete, update does not refresh the study's measure list.
	 */
	public void update(MeasureDB measure) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			databaseManager.updateMeasure(measure);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}		
	}
}
