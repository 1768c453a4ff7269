/*
 * Maps DeviceCodeDB objects to the DEVICE_CODE_DB table. The seven columns in createTable line up
 * with statement positions 1 to 7 in bindValues, cursor offsets 0 to 6 in readEntity and the
 * Property ordinals, so a change to one needs the same change in all. Writes go through
 * bindValues, reads through readEntity, and attachEntity hands the session to each entity so its
 * relation and delete work. findByTimestudyId lists a study's device codes through one cached
 * query.
 */
package com.melmevel.database.b6.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DEVICE_CODE_DB".
 */
public class DeviceCodeDBDao extends AbstractDao<DeviceCodeDB, Long> {

    /**
     * Also used by the DaoMaster upgrade to add columns to this table.
     */
    public static final String TABLENAME = "DEVICE_CODE_DB";
    /**
     * Built on first use in findByTimestudyId and reused afterwards.
     */
    private Query<DeviceCodeDB> query;
    private DaoSession daoSession;

    public DeviceCodeDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists an existing table is left as it is instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_CODE_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_CODE\" TEXT NOT NULL ," + // 1: deviceCode
                "\"MODEL_NAME\" TEXT NOT NULL ," + // 2: modelName
                "\"MANUFACTURER_NAME\" TEXT NOT NULL ," + // 3: manufacturerName
                "\"SERIAL_NUMBER\" TEXT NOT NULL ," + // 4: serialNumber
                "\"MELMEVEL_SERIAL_NUMBER\" TEXT," + // 5: melmevelSerialNumber
                "\"TIMESTUDY_ID\" INTEGER NOT NULL );"); // 6: timestudyId
    }

    @Override
    protected final void attachEntity(DeviceCodeDB entity) {
        // Gives every entity handled by this DAO its session, so its getTimestudy and delete can
        // run.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceCodeDB entity) {
        // Clearing first matters because id and melmevelSerialNumber may be left unbound. Without it,
        // a value from the previous entity would stay bound. An unbound id lets SQLite assign the
        // row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These four columns are NOT NULL, and bindString does not accept a null string, so the
        // entity must hold non-null texts here.
        stmt.bindString(2, entity.getDeviceCode());
        stmt.bindString(3, entity.getModelName());
        stmt.bindString(4, entity.getManufacturerName());
        stmt.bindString(5, entity.getSerialNumber());
        String melmevelSerialNumber = entity.getMelmevelSerialNumber();
        if (melmevelSerialNumber != null) {
            stmt.bindString(6, melmevelSerialNumber);
        }
        // Always bound: the primitive id cannot be missing.
        stmt.bindLong(7, entity.getTimestudyId());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceCodeDB entity) {
        // Same steps as the DatabaseStatement variant above, for the platform statement type; both
        // must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getDeviceCode());
        stmt.bindString(3, entity.getModelName());
        stmt.bindString(4, entity.getManufacturerName());
        stmt.bindString(5, entity.getSerialNumber());
        String melmevelSerialNumber = entity.getMelmevelSerialNumber();
        if (melmevelSerialNumber != null) {
            stmt.bindString(6, melmevelSerialNumber);
        }
        stmt.bindLong(7, entity.getTimestudyId());
    }

    @Override
    public Long getKey(DeviceCodeDB entity) {
        // A null entity has no key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public DeviceCodeDB readEntity(Cursor cursor, int offset) {
        // offset lets these columns sit after others in a wider row. Only id and melmevelSerialNumber
        // are checked for SQL NULL.
        DeviceCodeDB entity = new DeviceCodeDB( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // deviceCode
                cursor.getString(offset + 2), // modelName
                cursor.getString(offset + 3), // manufacturerName
                cursor.getString(offset + 4), // serialNumber
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // melmevelSerialNumber
                cursor.getLong(offset + 6) // timestudyId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceCodeDB entity, int offset) {
        // Refreshes an existing instance from the same columns the constructor variant reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceCode(cursor.getString(offset + 1));
        entity.setModelName(cursor.getString(offset + 2));
        entity.setManufacturerName(cursor.getString(offset + 3));
        entity.setSerialNumber(cursor.getString(offset + 4));
        entity.setMelmevelSerialNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimestudyId(cursor.getLong(offset + 6));
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, which is null for a row with no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeviceCodeDB entity, long rowId) {
        // Example: inserting an entity with a null id that SQLite stores as row 12 sets its id to
        // 12, so hasKey becomes true.
        entity.setId(rowId);
        return rowId;
    }

    public List<DeviceCodeDB> findByTimestudyId(long userId) {
        synchronized (this) {
            // The lock makes sure only one thread builds the shared query.
            if (query == null) {
                QueryBuilder<DeviceCodeDB> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call fills in its own value below.
                queryBuilder.where(Properties.TimestudyId.eq(null));
                query = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own instance, so setting the parameter does not
        // clash with other threads. Example: findByTimestudyId(7) lists the rows whose
        // TIMESTUDY_ID is 7.
        Query<DeviceCodeDB> query2 = query.forCurrentThread();
        query2.setParameter(0, userId);
        return query2.list();
    }

    public static class Properties {
        /**
         * Ordinals match the cursor offsets and the bind positions minus one; queries refer to
         * columns through these.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceCode = new Property(1, String.class, "deviceCode", false, "DEVICE_CODE");
        public final static Property ModelName = new Property(2, String.class, "modelName", false, "MODEL_NAME");
        public final static Property ManufacturerName = new Property(3, String.class, "manufacturerName", false, "MANUFACTURER_NAME");
        public final static Property SerialNumber = new Property(4, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property MelmevelSerialNumber = new Property(5, String.class, "melmevelSerialNumber", false, "MELMEVEL_SERIAL_NUMBER");
        public final static Property TimestudyId = new Property(6, long.class, "timestudyId", false, "TIMESTUDY_ID");
    }

    @Override
    public boolean hasKey(DeviceCodeDB entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh of existing rows.
        return true;
    }

}
