/*
 * Manages measured value rows. Each row is linked to a measure, a timer and a work cycle element,
 * and optionally to a ti text. Every insert and delete resets and re-reads the cached measured
 * value lists of all linked objects, so those parents see the change at once. Update refreshes
 * only the element and the timer. Lookups by timer or work cycle element go straight to
 * DatabaseManager queries and bypass those cached lists.
 */
package com.melmevel.database.b6.service;

import com.melmevel.database.b6.greendao.MeasureDB;
import com.melmevel.database.b6.greendao.MeasuredValueDB;
import com.melmevel.database.b6.greendao.TiTextDB;
import com.melmevel.database.b6.greendao.TimerDB;
import com.melmevel.database.b6.greendao.WorkCycleElementDB;
import com.melmevel.database.b6.manager.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

import unnamed.ProcessingError;

public class MeasuredValueDBService {
	
	private static MeasuredValueDBService instance;
	
	private DatabaseManager databaseManager;
	/**
	 * Id from the most recent insert, shared by all callers of the singleton.
	 */
	private long                   lastId;
	
	private MeasuredValueDBService() {
		databaseManager = DatabaseManager.getInstance();
	}
	
	public static MeasuredValueDBService getInstance() {
		if (instance == null) {
			instance = new MeasuredValueDBService();
		}
		return instance;
	}
	
	/**
	 * The measure, timer and work cycle element must all be set, since each is dereferenced after
	 * the insert; the ti text is optional and is skipped when null.
	 */
	public long insert(MeasuredValueDB measuredValue) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			lastId = databaseManager.insertMeasuredValue(measuredValue);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		} 
		MeasureDB measure = measuredValue.getMeasure();
		measure.resetMeasuredValues();
		measure.getMeasuredValues();
		TimerDB timer = measuredValue.getTimer();
		timer.resetMeasuredValues();
		timer.getMeasuredValues();
		WorkCycleElementDB element = measuredValue.getWorkCycleElement();
		element.resetMeasuredValues();
		element.getMeasuredValues();
		TiTextDB tiText = measuredValue.getTiText(); 
		if (tiText != null) {
			tiText.resetMeasuredValues();
			tiText.getMeasuredValues();
		}
		return lastId;
	}
	
	/**
	 * New values start with no bracket, no interruption, performance rate 0 not yet assigned and
	 * reference quantity 0; no ti text is set here.
	 */
	public long create(MeasureDB measure, TimerDB timer, WorkCycleElementDB element) {
		MeasuredValueDB measuredValue = new MeasuredValueDB();
		measuredValue.setBracket(false);
		measuredValue.setInterruption(false);
		measuredValue.setPerformanceRate((short)0);
		measuredValue.setPerformanceRateAssigned(false);
		measuredValue.setReferenceQuantity((double)0);
		measuredValue.setMeasure(measure);
		measuredValue.setTimer(timer);
		measuredValue.setWorkCycleElement(element);
		return insert(measuredValue);
	}
	
	/**
	 * The linked objects are read before the delete so their lists can be refreshed once the row
	 * is gone. Returns true whenever it returns normally.
	 */
	public boolean delete(MeasuredValueDB measuredValue) {
		boolean result = true; 
		MeasureDB measure = measuredValue.getMeasure();
		TimerDB timer = measuredValue.getTimer();
		WorkCycleElementDB element = measuredValue.getWorkCycleElement();
		TiTextDB tiText = measuredValue.getTiText();
		
		try {
			if (false) {
				throw (SQLException) null;
			}
			databaseManager.deleteMeasuredValue(measuredValue);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		
		measure.resetMeasuredValues();
		measure.getMeasuredValues();
		
		timer.resetMeasuredValues();
		timer.getMeasuredValues();
		
		element.resetMeasuredValues();
		element.getMeasuredValues();
		
		if( tiText != null) {
			tiText.resetMeasuredValues();
			tiText.getMeasuredValues();
		}
		return result;
	}
		
	/**
	 * Returns null when no row has this id.
	 */
	public MeasuredValueDB get(long id) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			return databaseManager.loadMeasuredValue(id);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		} 
	}
	
	/**
	 * Always queries the database, so it can differ from a timer's cached list that has not been
	 * refreshed.
	 */
	public List<MeasuredValueDB> listByTimerId(long timerId) {
		List<MeasuredValueDB> result;
		try {
			if (false) {
				throw (SQLException) null;
			}
			result = databaseManager.findMeasuredValuesByTimerId(timerId);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		return result;
	}
	
	public List<MeasuredValueDB> listByWorkCycleElementId(long workCycleElementId) {
		List<MeasuredValueDB> result;
		try {
			if (false) {
				throw (SQLException) null;
			}
			result = databaseManager.findMeasuredValuesByWorkCycleElementId(workCycleElementId);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		return result;
	}
	
	/**
	 * Only the element and timer lists are reloaded here; the measure and ti text lists keep what
	 * they held before.
	 */
	public void update(MeasuredValueDB measuredValue) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			databaseManager.updateMeasuredValue(measuredValue);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}

		WorkCycleElementDB element = measuredValue.getWorkCycleElement();
		TimerDB timer = measuredValue.getTimer();
		element.resetMeasuredValues();
		element.getMeasuredValues();

		timer.resetMeasuredValues();
		timer.getMeasuredValues();
				
	}

}
