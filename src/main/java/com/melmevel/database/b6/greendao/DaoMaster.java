/*
 * Builds and opens the greenDAO schema. createAllTables issues the CREATE TABLE for nine entity
 * tables, OpenHelper runs it when the database is new, and MelmevelOpenHelper moves an existing
 * database to SCHEMA_VERSION step by step. The constructor registers the same nine DAO classes,
 * and each newSession hands their configs to a fresh DaoSession.
 */
package com.melmevel.database.b6.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

@SuppressWarnings("unused")
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper compares this to the stored version: a higher value makes it call onUpgrade,
     * so raising it needs a matching step there.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        TimestudyDBDao.createTable(db, ifNotExists);
        ProtocolEntryDBDao.createTable(db, ifNotExists);
        TimerDBDao.createTable(db, ifNotExists);
        WorkCycleElementDBDao.createTable(db, ifNotExists);
        MeasureDBDao.createTable(db, ifNotExists);
        TiTextDBDao.createTable(db, ifNotExists);
        MeasuredValueDBDao.createTable(db, ifNotExists);
        DeviceCodeDBDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means a plain CREATE TABLE, which fails if a table already exists; onCreate
            // only runs for a new database.
            createAllTables(db, false);
        }
    }

    public static class MelmevelOpenHelper extends OpenHelper {

        public MelmevelOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Each step brings a database of an older version one step on, so an old database
            // runs every step after its own version, in order.
            if (oldVersion < 2) {
                // change time unit from "SEK" to "Sek"
                db.execSQL("update TIMESTUDY_DB set TIME_UNIT = 'Sek' where TIME_UNIT = 'SEK' ");
            }
            // Example: a database at version 1 runs both steps, one at version 5 runs only this
            // one, and one already at 9 runs none.
            if (oldVersion < 9) {
                /**
                 * Updates of DeviceCodeDB
                 * fields:
                 * - modelName
                 * - manufacturerName
                 * - serialNumber
                 * - melmevelSerialNumber
                 */
                // The first three are NOT NULL in createTable: old rows get an empty text.
                db.execSQL("alter table " + DeviceCodeDBDao.TABLENAME + " add 'MODEL_NAME' TEXT NOT NULL DEFAULT '' ");
                db.execSQL("alter table " + DeviceCodeDBDao.TABLENAME + " add 'MANUFACTURER_NAME' TEXT NOT NULL DEFAULT '' ");
                db.execSQL("alter table " + DeviceCodeDBDao.TABLENAME + " add 'SERIAL_NUMBER' TEXT NOT NULL DEFAULT '' ");
                // This column is nullable, matching createTable, so existing rows simply hold
                // NULL.
                db.execSQL("alter table " + DeviceCodeDBDao.TABLENAME + " add 'MELMEVEL_SERIAL_NUMBER' TEXT ");
            }
        }
    }


    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TimestudyDBDao.class);
        registerDaoClass(ProtocolEntryDBDao.class);
        registerDaoClass(TimerDBDao.class);
        registerDaoClass(WorkCycleElementDBDao.class);
        registerDaoClass(MeasureDBDao.class);
        registerDaoClass(TiTextDBDao.class);
        registerDaoClass(MeasuredValueDBDao.class);
        registerDaoClass(DeviceCodeDBDao.class);
        registerDaoClass(UserDao.class);
    }

    public DaoSession newSession() {
        // In the session scope, loading the same key twice within one session returns the same
        // cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers pick another scope, such as None to skip the entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }

}
