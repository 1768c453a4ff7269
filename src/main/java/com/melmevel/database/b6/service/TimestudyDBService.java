/*
 * Lazily created singleton that creates, loads, updates and deletes study records through the
 * shared DatabaseManager, which it fetches once at its first getInstance call. insert fills a new
 * record from its arguments, the current time and fixed values, and returns the id from the
 * manager. insertCopy reads the settings of an existing record and passes them on to insert.
 */
package com.melmevel.database.b6.service;

import com.melmevel.android.database.DBIdentifier;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.manager.DatabaseManager;

import java.util.List;

public class TimestudyDBService {

	private static TimestudyDBService instance;
	
	private DatabaseManager databaseManager;
	
	private TimestudyDBService() {
		databaseManager = DatabaseManager.getInstance();
	}
	
	public static TimestudyDBService getInstance() {
		if (instance == null) {
			instance = new TimestudyDBService();
		}
		return instance;
	}
	
	/**
	 * A new study: name, text and file name as the user gave them, the rest from the device's
	 * defaults, the versions as an import sets them.
	 */
	public long insert(String name, String text, String fileName, double alpha, double targetEpsilon,
			boolean cyclic, boolean resultByReferenceQuantity, boolean prForwards, String jsonVersion,
			String timeUnit) {
		TimestudyDB timestudy = new TimestudyDB();
		timestudy.setName(name);
		timestudy.setText(text);
		timestudy.setFileName(fileName);
		timestudy.setAlpha(alpha);
		timestudy.setTargetEpsilon(targetEpsilon);
		timestudy.setCyclic(cyclic);
		timestudy.setResultByReferenceQuantity(resultByReferenceQuantity);
		timestudy.setPrForwards(prForwards);
		timestudy.setJsonVersion(jsonVersion);
		timestudy.setTimeUnit(timeUnit);
		// Creation time in milliseconds since the epoch.
		timestudy.setTimestamp(System.currentTimeMillis());
		// These two values are fixed for every new study, whatever the arguments.
		timestudy.setNs(8);
		timestudy.setDbVersion(9);
		return databaseManager.insertTimestudy(timestudy);
	}
	
	/** A new study with the settings of base; its clocks and elements are copied by the caller. */
	public long insertCopy(String name, String text, String fileName, TimestudyDB base) {
		return insert(name, text, fileName, base.getAlpha(), base.getTargetEpsilon(),
				base.getCyclic(), base.getResultByReferenceQuantity(), base.getPrForwards(),
				base.getJsonVersion(), base.getDisplayTimeUnit());
	}
	
	public TimestudyDB load(long id) {
		return databaseManager.loadTimestudy(id);
	}
	
	public List<TimestudyDB> loadAll() {
		return databaseManager.loadAllTimestudies();
	}
	
	public void update(TimestudyDB timestudy) {
		databaseManager.updateTimestudy(timestudy);
	}
	
	public boolean deleteById(long id) {
		// The result is true in every case; nothing from the manager call is checked.
		databaseManager.deleteTimestudyAsync(id);
		return true;
	}
	
	public boolean deleteByIdentifier(DBIdentifier identifier) {
		// Deletes by the numeric id that the identifier holds.
		return deleteById(identifier.getId());
	}
}
