/*
 * Single access point for the time study tables: it opens the database once through DatabaseHelper
 * and offers load, find, insert, update and delete calls per entity type. Setup takes two steps:
 * getInstance(Context) must run first to build the instance, and getInstance() then returns it
 * (null before that). DAOs are fetched lazily from the helper's one session and kept in fields.
 * Each find builds a fresh greenDAO query filtered on a foreign key column. deleteTimestudyAsync
 * removes a study and its dependent rows in one transaction.
 */
package com.melmevel.database.b6.manager;

import android.content.Context;
import android.util.Log;

import com.melmevel.database.b6.greendao.DaoSession;
import com.melmevel.database.b6.greendao.DeviceCodeDB;
import com.melmevel.database.b6.greendao.DeviceCodeDBDao;
import com.melmevel.database.b6.greendao.MeasureDB;
import com.melmevel.database.b6.greendao.MeasureDBDao;
import com.melmevel.database.b6.greendao.MeasuredValueDB;
import com.melmevel.database.b6.greendao.MeasuredValueDBDao;
import com.melmevel.database.b6.greendao.ProtocolEntryDB;
import com.melmevel.database.b6.greendao.ProtocolEntryDBDao;
import com.melmevel.database.b6.greendao.TiTextDB;
import com.melmevel.database.b6.greendao.TiTextDBDao;
import com.melmevel.database.b6.greendao.TimerDB;
import com.melmevel.database.b6.greendao.TimerDBDao;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.greendao.TimestudyDBDao;
import com.melmevel.database.b6.greendao.User;
import com.melmevel.database.b6.greendao.UserDao;
import com.melmevel.database.b6.greendao.WorkCycleElementDB;
import com.melmevel.database.b6.greendao.WorkCycleElementDBDao;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class DatabaseManager {

	
	private static final String   TAG      = DatabaseManager.class.getSimpleName();
	/**
	 * Set once by getInstance(Context); no lock guards the null check, so the first call should
	 * happen before other threads use the manager.
	 */
	private static DatabaseManager instance;
	
	/**
	 * Builds the instance only on the first call. Later calls, even with another Context, keep the
	 * existing one, and nothing is returned, so callers fetch it with getInstance().
	 */
	public static void getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
	}
	
	/**
	 * Returns null until getInstance(Context) has run. The service singletons capture this value
	 * in their constructors, so they must be created after initialisation.
	 */
	public static DatabaseManager getInstance() {
		return instance;
	}
	
	private DatabaseHelper        databaseHelper;
	
	/**
	 * Each DAO field starts null and is filled on first use by its private getter, which reads it
	 * from the helper's shared session.
	 */
	private DeviceCodeDBDao       deviceCodeDao;
	private MeasureDBDao          measureDao;
	private MeasuredValueDBDao    measuredValueDao;
	private ProtocolEntryDBDao    protocolEntryDao;
	private TiTextDBDao           tiTextDao;
	private TimerDBDao            timerDao;
	private TimestudyDBDao        timestudyDao;
	private WorkCycleElementDBDao workCycleElementDao;
	private UserDao				  userDao;
	
	private DatabaseManager(Context context) {
		databaseHelper = new DatabaseHelper(context);
	}
	
	private DeviceCodeDBDao getDeviceCodeDao() {
		if (deviceCodeDao == null) {
			deviceCodeDao = getDatabaseHelper().getDeviceCodeDBDao();
		}
		return deviceCodeDao;
	}
	
	private MeasureDBDao getMeasureDao() {
		if (measureDao == null) {
			measureDao = getDatabaseHelper().getMeasureDBDao();
		}
		return measureDao;
	}
	
	private MeasuredValueDBDao getMeasuredValueDao() {
		if (measuredValueDao == null) {
			measuredValueDao = getDatabaseHelper().getMeasuredValueDBDao();
		}
		return measuredValueDao;
	}
	
	private ProtocolEntryDBDao getProtocolEntryDao() {
		if (protocolEntryDao == null) {
			protocolEntryDao = getDatabaseHelper().getProtocolEntryDBDao();
		}
		return protocolEntryDao;
	}
	
	private TiTextDBDao getTiTextDao() {
		if (tiTextDao == null) {
			tiTextDao = getDatabaseHelper().getTiTextDBDao();
		}
		return tiTextDao;
	}
	
	private TimerDBDao getTimerDao() {
		if (timerDao == null) {
			timerDao = getDatabaseHelper().getTimerDBDao();
		}
		return timerDao;
	}
	
	private TimestudyDBDao getTimestudyDao() {
		if (timestudyDao == null) {
			timestudyDao = getDatabaseHelper().getTimestudyDBDao();
		}
		return timestudyDao;
	}
	
	private UserDao getUserDao() {
		if (userDao == null) {
			userDao = getDatabaseHelper().getUserDao();
		}
		return userDao;
	}
	
	private WorkCycleElementDBDao getWorkCycleElementDao() {
		if (workCycleElementDao == null) {
			workCycleElementDao = getDatabaseHelper().getWorkCycleElementDBDao();
		}
		return workCycleElementDao;
	}
	
	/**
	 * Deletes a study from the bottom up: its work cycle elements, then each timer's measured
	 * values followed by the timer, then ti texts, measures, protocol entries and device codes,
	 * and finally the study row by key. It opens no transaction itself; deleteTimestudyAsync wraps
	 * it in one.
	 */
	private void deleteTimestudyCascade(long id) {
			for (WorkCycleElementDB element : findWorkCycleElementsByTimestudyId(id)) {
				// Entity delete needs the entity attached to a session, which holds for rows the
				// query above returned.
				element.delete();
			}
			for (TimerDB timer : findTimersByTimestudyId(id)) {
				// Reads the timer's to-many list, which loads it from the database on first
				// access.
				for (MeasuredValueDB measuredValue : timer.getMeasuredValues()) {
					getMeasuredValueDao().delete(measuredValue);
				}
				getTimerDao().delete(timer);
			}
			for (TiTextDB tiText : findTiTextsByTimestudyId(id)) {
				getTiTextDao().delete(tiText);
			}
			for (MeasureDB measure : findMeasuresByTimestudyId(id)) {
				measure.delete();
			}
			for (ProtocolEntryDB protocolEntry : findProtocolEntriesByTimestudyId(id)) {
				getProtocolEntryDao().delete(protocolEntry);
			}			
			for (DeviceCodeDB deviceCode : findDeviceCodesByTimestudyId(id)) {
				deviceCode.delete();

			}	
			// The study row goes last, after every dependent row; deleteByKey with an id that has
			// no row deletes nothing.
			getDatabaseHelper().getTimestudyDBDao().deleteByKey(id);
	}

	/**
	 * Returns an empty list, not null, when the study has no device codes; order is whatever the
	 * database yields, since no sort is given.
	 */
	public List<DeviceCodeDB> findDeviceCodesByTimestudyId(long timestudyId) {
		return getDeviceCodeDao()
					.queryBuilder()
					.where(DeviceCodeDBDao.Properties.TimestudyId.eq(timestudyId))
					.build()
					.list();
	}
	
	/**
	 * load returns null when no row has that key, and otherwise the object cached in the session
	 * if there is one.
	 */
	public MeasureDB loadMeasure(long id) {
		return getMeasureDao().load(id);
	}
	
	public MeasuredValueDB loadMeasuredValue(long id) {
		return getMeasuredValueDao().load(id);
	}
	
	public List<MeasuredValueDB> findMeasuredValuesByTimerId(long timerId) {
		return getMeasuredValueDao()
					.queryBuilder()
					.where(MeasuredValueDBDao.Properties.TimerId.eq(timerId))
					.build()
					.list();	
	}
	
	public List<MeasuredValueDB> findMeasuredValuesByWorkCycleElementId(long elementId) {
		return getMeasuredValueDao()
					.queryBuilder()
					.where(MeasuredValueDBDao.Properties.WorkCycleElementId.eq(elementId))
					.build()
					.list();	
	}
	
	public List<MeasureDB> findMeasuresByTimestudyId(long timestudyId) {
		return getMeasureDao()
					.queryBuilder()
					.where(MeasureDBDao.Properties.TimestudyId.eq(timestudyId))
					.build()
					.list();
	}

	public List<ProtocolEntryDB> findProtocolEntriesByTimestudyId(long timestudyId) {
		return getProtocolEntryDao()
					.queryBuilder()
					.where(ProtocolEntryDBDao.Properties.TimestudyId.eq(timestudyId))
					.build()
					.list();
	}
	
	public TiTextDB loadTiText(long id) {
		return getTiTextDao().load(id);
	}
	
	public List<TiTextDB> findTiTextsByTimestudyId(long timestudyId) {
		return getTiTextDao()
					.queryBuilder()
					.where(TiTextDBDao.Properties.TimestudyId.eq(timestudyId))
					.build()
					.list();
	}
	
	public TimerDB loadTimer(long id) {
		return getTimerDao().load(id);
	}
	
	public List<TimerDB> findTimersByTimestudyId(long timestudyId) {
		return getTimerDao()
					.queryBuilder()
					.where(TimerDBDao.Properties.TimestudyId.eq(timestudyId))
					.build()
					.list();
	}
	
	public TimestudyDB loadTimestudy(long id) {
		return getTimestudyDao().load(id);
	}
	
	/**
	 * Returns the first user whose name equals the argument, or null if there is none. With
	 * duplicate names, which row comes first is not fixed, because the query has no ordering.
	 */
	public final User findUserByName(String name){
		Query query = getUserDao()
				.queryBuilder()
				.where(UserDao.Properties.Name.eq(name))
				.build();
		if (query.list().size()>0){
			return (User)query.list().get(0);
		}else{
			return null;
		}
	} 
	
	public WorkCycleElementDB loadWorkCycleElement(long id) {
		return getWorkCycleElementDao().load(id);
	}
	
	/**
	 * greenDAO joins several where arguments with AND, so the number is looked up inside one study
	 * only; returns the first match or null.
	 */
	public WorkCycleElementDB findWorkCycleElementByNumber(long timestudyId, int number) {
		Query query = getWorkCycleElementDao()
				.queryBuilder()
				.where(
					WorkCycleElementDBDao.Properties.TimestudyId.eq(timestudyId)
					,WorkCycleElementDBDao.Properties.Number.eq(number)
					)
				.build();
					
		if (query.list().size() > 0) {
			return (WorkCycleElementDB)query.list().get(0);
		} else {
			return null;
		}
		
	}
	
	/**
	 * Sorted by Number ascending, so elements come out in sequence; deleteTimestudyCascade uses
	 * this list as well.
	 */
	public List<WorkCycleElementDB> findWorkCycleElementsByTimestudyId(long timestudyId) {
		return getWorkCycleElementDao()
					.queryBuilder()
					.where(WorkCycleElementDBDao.Properties.TimestudyId.eq(timestudyId))
					.orderAsc(WorkCycleElementDBDao.Properties.Number)
					.build()
					.list();
	}
	
	public List<TimestudyDB> loadAllTimestudies() {
		return getTimestudyDao().loadAll();
	}
	
	/**
	 * The same session the DAOs come from, so work done through it shares their entity cache.
	 */
	public DaoSession getDaoSession() {
		return databaseHelper.getDaoSession();
	}
	
	public DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}
	
	/**
	 * greenDAO insert returns the new row id and also writes it back into the entity's key.
	 */
	public long insertDeviceCode(DeviceCodeDB deviceCode) {
		return getDeviceCodeDao().insert(deviceCode);
		
	}
	
	public long insertMeasure(MeasureDB measure) {
		return getMeasureDao().insert(measure);
	}
	
	public long insertMeasuredValue(MeasuredValueDB measuredValue) {
		return getMeasuredValueDao().insert(measuredValue);
	}
	
	/**
	 * update writes all columns of the row matching the entity's key, so the entity must already
	 * have an id.
	 */
	public void updateMeasure(MeasureDB measure) {
		getMeasureDao().update(measure);
	}

	public long insertProtocolEntry(ProtocolEntryDB protocolEntry) {
		return getProtocolEntryDao().insert(protocolEntry);
	}
	
	public void updateMeasuredValue(MeasuredValueDB measuredValue) {
		getMeasuredValueDao().update(measuredValue);
	}
	
	public long insertTiText(TiTextDB tiText) {
		return getTiTextDao().insert(tiText);
		
	}
	
	public void updateTiText(TiTextDB tiText) {
		getTiTextDao().update(tiText);
	}
	
	public long insertTimer(TimerDB timer) {
		return getTimerDao().insert(timer);
	}
	
	public void updateTimer(TimerDB timer) {
		getTimerDao().update(timer);
	}
	
	public long insertTimestudy(TimestudyDB timestudy) {
		return getTimestudyDao().insert(timestudy);
	}
	
	public void updateTimestudy(TimestudyDB timestudy) {
		getTimestudyDao().update(timestudy);
	}
	public final long insertUser(User user) {
		return getUserDao().insert(user);
	}
	
	public void updateUser(User user) {
		getUserDao().update(user);
	}
	
	public long insertWorkCycleElement(WorkCycleElementDB element) {
		return getWorkCycleElementDao().insert(element);
	}
	
	public void updateWorkCycleElement(WorkCycleElementDB element) {
		getWorkCycleElementDao().update(element);
	}
	
	public void deleteMeasure(long id) {
		getMeasureDao().deleteByKey(id);
	}
	
	/**
	 * Delegates to the by-key form, so the entity's id must be set.
	 */
	public void deleteMeasure(MeasureDB measure) {
		deleteMeasure(measure.getId());
	}
	
	public void deleteMeasuredValue(long id) {
		getMeasuredValueDao().deleteByKey(id);
	}
	
	public void deleteMeasuredValue(MeasuredValueDB measuredValue) {
		deleteMeasuredValue(measuredValue.getId());
	}

	public void deleteProtocolEntry(long id) {
		getProtocolEntryDao().deleteByKey(id);
	}
	
	public void deleteProtocolEntry(ProtocolEntryDB protocolEntry) {
		deleteProtocolEntry(protocolEntry.getId());
	}
	
	public void deleteTimer(long id) {
		getTimerDao().deleteByKey(id);
	}
	
	public void deleteTimer(TimerDB timer) {
		deleteTimer(timer.getId());
	}
	
	/**
	 * Runs the cascade inside runInTx, so all the deletes commit together or roll back together if
	 * the cascade throws. The work runs on the calling thread and finishes before this method
	 * returns.
	 */
	public void deleteTimestudyAsync(final long timestudyId) {
		getDatabaseHelper().getDaoSession().runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					if (false) {
						throw (SQLException) null;
					}
					deleteTimestudyCascade(timestudyId);
				} catch (SQLException e) {
					Log.e(TAG,e.getLocalizedMessage(),e);
				}
			}
		});
	}
	
	public void deleteUser(User user) {
		getUserDao().delete(user);
	}
	
	public void deleteWorkCycleElement(long id) {
		getWorkCycleElementDao().deleteByKey(id);
	}
	
	public void deleteWorkCycleElement(WorkCycleElementDB element) {
		deleteWorkCycleElement(element.getId());
	}
	
	/**
	 * All users, sorted by name ascending.
	 */
	public List<User> loadAllUsers() {
		return getUserDao()
				.queryBuilder()
				.orderAsc(UserDao.Properties.Name)
				.build()
				.list();	
	}
	
	/**
	 * Matches rows where both the code text and the study id equal the arguments.
	 * DeviceCodeDBService treats a non-empty result as a duplicate and refuses to insert.
	 */
	public List<DeviceCodeDB> findDeviceCodes(String code, long timestudyId) {
		return getDeviceCodeDao()
					.queryBuilder()
					.where(DeviceCodeDBDao.Properties.DeviceCode.eq(code),DeviceCodeDBDao.Properties.TimestudyId.eq(timestudyId))
					.build()
					.list();
	}

	
}
