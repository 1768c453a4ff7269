/*
 * Lazily created singleton that adds, updates, loads and deletes a study's work cycle elements
 * through the shared DatabaseManager. After an insert or a delete it resets the study's cached
 * element list and reads it again, so the study object in memory shows the change at once.
 */
package com.melmevel.database.b6.service;

import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.greendao.WorkCycleElementDB;
import com.melmevel.database.b6.manager.DatabaseManager;

public class WorkCycleElementDBService {

	private static WorkCycleElementDBService instance;
	
	private DatabaseManager databaseManager;
	
	private WorkCycleElementDBService() {
		databaseManager = DatabaseManager.getInstance();
	}
	
	public static WorkCycleElementDBService getInstance() {
		if (instance == null) {
			instance = new WorkCycleElementDBService();
		}
		return instance;
	}
	
	public long insertElement(short number, boolean cyclic, boolean resultByReferenceQuantity,
			TimestudyDB timestudy) {
		WorkCycleElementDB element = new WorkCycleElementDB();
		element.setNumber(number);
		// New elements start with an empty name.
		element.setName("");
		element.setCyclic(cyclic);
		// 0.0 stands for the default quantity 1.0, as an import stores it.
		element.setCycleReferenceQuantity(0.0);
		element.setResultByReferenceQuantity(resultByReferenceQuantity);
		element.setTimestudy(timestudy);
		long id = databaseManager.insertWorkCycleElement(element);
		// The reset drops the cached list and the get reloads it from the database, now including
		// the new element.
		timestudy.resetWorkCycleElements();
		timestudy.getWorkCycleElements();
		return id;
	}
	
	public void update(WorkCycleElementDB element) {
		databaseManager.updateWorkCycleElement(element);
	}
	
	public void delete(WorkCycleElementDB element) {
		// The study is taken first so that its element list can be refreshed after the element is
		// deleted.
		TimestudyDB timestudy = element.getTimestudy();
		databaseManager.deleteWorkCycleElement(element);
		timestudy.resetWorkCycleElements();
		timestudy.getWorkCycleElements();
	}
	
	public WorkCycleElementDB get(long id) {
		return databaseManager.loadWorkCycleElement(id);
	}
}
