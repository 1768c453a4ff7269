/*
 * Opens the writable SQLite database through the generated open helper, wraps it in a DaoMaster
 * and creates one DaoSession that every getter reads its DAO from. All DAOs therefore share that
 * one connection and the session's entity cache. Construction is limited to this package and
 * subclasses; DatabaseManager builds it once.
 */
package com.melmevel.database.b6.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melmevel.database.b6.greendao.DaoMaster;
import com.melmevel.database.b6.greendao.DaoSession;
import com.melmevel.database.b6.greendao.DeviceCodeDBDao;
import com.melmevel.database.b6.greendao.MeasureDBDao;
import com.melmevel.database.b6.greendao.MeasuredValueDBDao;
import com.melmevel.database.b6.greendao.ProtocolEntryDBDao;
import com.melmevel.database.b6.greendao.TiTextDBDao;
import com.melmevel.database.b6.greendao.TimerDBDao;
import com.melmevel.database.b6.greendao.TimestudyDBDao;
import com.melmevel.database.b6.greendao.UserDao;
import com.melmevel.database.b6.greendao.WorkCycleElementDBDao;

public class DatabaseHelper {

	public static final int    DATABASE_VERSION = 9;
	/**
	 * File name used both to open the database here and by DatabaseService to find the file it
	 * copies on export.
	 */
	public static final String DATABASE_NAME    = "ORTIMb6.db";

	private DaoMaster    daoMaster;
	private DaoSession    daoSession;
	private SQLiteDatabase database;

	protected DatabaseHelper(Context context) {
		DaoMaster.MelmevelOpenHelper helper = new DaoMaster.MelmevelOpenHelper(context,
				DatabaseHelper.DATABASE_NAME, null);
		// getWritableDatabase opens or creates the file and runs the helper's create or upgrade
		// step, so the constructor does disk work.
		database = helper.getWritableDatabase();
		daoMaster = new DaoMaster(database);
		// One session for the life of this helper; with greenDAO's session scope, loading the same
		// key twice returns the same cached object.
		daoSession = daoMaster.newSession();
	}

	protected DaoSession getDaoSession() {
		return daoSession;
	}

	protected DeviceCodeDBDao getDeviceCodeDBDao() {
		return daoSession.getDeviceCodeDBDao();
	}

	protected MeasureDBDao getMeasureDBDao() {
		return daoSession.getMeasureDao();
	}

	protected MeasuredValueDBDao getMeasuredValueDBDao() {
		return daoSession.getMeasuredValueDao();
	}

	protected ProtocolEntryDBDao getProtocolEntryDBDao() {
		return daoSession.getProtocolEntryDao();
	}

	protected TiTextDBDao getTiTextDBDao() {
		return daoSession.getTiTextDao();
	}

	protected TimerDBDao getTimerDBDao() {
		return daoSession.getTimerDao();
	}

	protected TimestudyDBDao getTimestudyDBDao() {
		return daoSession.getTimestudyDao();
	}

	protected final UserDao getUserDao() {
		return daoSession.getUserDao();
	}

	protected WorkCycleElementDBDao getWorkCycleElementDBDao() {
		return daoSession.getWorkCycleElementDao();
	}

}
