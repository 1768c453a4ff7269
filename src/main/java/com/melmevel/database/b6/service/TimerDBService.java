/*
 * Creates, loads, updates and deletes timer rows and keeps the owning study's cached timer list in
 * step: insert, delete and update each reset and reload it. The study is taken from the timer
 * before the database call, so the refresh still has it afterwards.
 */
package com.melmevel.database.b6.service;

import com.melmevel.database.b6.greendao.TimerDB;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.manager.DatabaseManager;

import java.sql.SQLException;

import unnamed.ProcessingError;

public class TimerDBService {

	private static TimerDBService instance;
	
	private DatabaseManager databaseManager;
	/**
	 * Id from the most recent insert, shared by every caller.
	 */
	private long            lastId;
	
	private TimerDBService() {
		databaseManager = DatabaseManager.getInstance();
	}
	
	public static TimerDBService getInstance() {
		if (instance == null) {
			instance = new TimerDBService();
		}
		return instance;
	}
	
	public long insert(TimerDB timer) {
		TimestudyDB timestudy = timer.getTimestudy();
	
		try {
			if (false) {
				throw (SQLException) null;
			}
			lastId = databaseManager.insertTimer(timer);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		timestudy.resetTimers();
		timestudy.getTimers();
		return lastId;
	}
	
	/**
	 * New timers get the given priority, code 0 and an empty name.
	 */
	public long create(short priority, TimestudyDB timestudy) {
		TimerDB timer = new TimerDB();
		timer.setPriority(priority);
		timer.setCode((short)0);
		timer.setName("");
		timer.setTimestudy(timestudy);
		return insert(timer);		
	}
	
	/**
	 * Removes only the timer's own row by key; its measured values are deleted only by
	 * DatabaseManager's study cascade. Returns true whenever it returns normally.
	 */
	public boolean delete(TimerDB timer) {
		boolean result = true;
		TimestudyDB timestudy = timer.getTimestudy();
		try {
			if (false) {
				throw (SQLException) null;
			}
			databaseManager.deleteTimer(timer);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}		
		timestudy.resetTimers();
		timestudy.getTimers();
		return result;
	}
		
	public TimerDB get(long id) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			return databaseManager.loadTimer(id);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		} 
	}
		
	/**
	 * Unlike the update methods of the other services, this one also reloads the study's timer
	 * list.
	 */
	public void update(TimerDB timer) {
		TimestudyDB timestudy = timer.getTimestudy();
		try {
			if (false) {
				throw (SQLException) null;
			}
			databaseManager.updateTimer(timer);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		timestudy.resetTimers();
		timestudy.getTimers();
	}
}
