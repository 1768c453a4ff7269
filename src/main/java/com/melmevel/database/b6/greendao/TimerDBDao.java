/*
 * Maps TimerDB objects to rows of the TIMER_DB table for greenDAO and back, and looks up the
 * timers that belong to one timestudy. createTable defines the ten columns. The two bindValues
 * methods copy an entity's fields into an insert or update statement by position, and the
 * readEntity methods rebuild or refill an entity from a cursor row at the same positions. After an
 * insert, updateKeyAfterInsert writes the generated rowid into the entity, and attachEntity hands
 * the DaoSession to each entity the DAO attaches. findTimersByTimestudyId keeps one compiled query
 * on the DAO and reuses it across calls and threads.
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
 * DAO for table "TIMER_DB".
*/
public class TimerDBDao extends AbstractDao<TimerDB, Long> {

    /**
     * Must match the table name written into the CREATE TABLE statement in createTable, so the two
     * change together.
     */
    public static final String TABLENAME = "TIMER_DB";

    /**
     * Properties of entity TimerDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each entry is the column position in createTable and the cursor
         * offset in readEntity, and is one less than the bind index in both bindValues. All four
         * must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, short.class, "number", false, "NUMBER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property TimeCategory = new Property(4, Short.class, "timeCategory", false, "TIME_CATEGORY");
        public final static Property AlphaCode = new Property(5, String.class, "alphaCode", false, "ALPHA_CODE");
        public final static Property UserData = new Property(6, byte[].class, "userData", false, "USER_DATA");
        public final static Property Environment = new Property(7, byte[].class, "environment", false, "ENVIRONMENT");
        public final static Property TimestudyId = new Property(8, long.class, "timestudyId", false, "TIMESTUDY_ID");
        public final static Property StartProtocolEntryId = new Property(9, Long.class, "startProtocolEntryId", false, "START_PROTOCOL_ENTRY_ID");
    }

    /**
     * Set once in the constructor and handed to every entity in attachEntity.
     */
    private DaoSession daoSession;

    /**
     * Stays null until the first findTimersByTimestudyId call builds it, then is reused for every
     * later call. It is read and written under the lock on this DAO while it is still null.
     */
    private Query<TimerDB> cachedQuery;

    public TimerDBDao(DaoConfig db, DaoSession daoSession) {
        super(db, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the concatenated SQL valid. With ifNotExists false, SQLite
        // rejects the statement if TIMER_DB already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns the rowid when an insert leaves it
        // unbound. NUMBER and TIMESTUDY_ID are NOT NULL, and they are the only columns readEntity reads
        // without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMER_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NUMBER\" INTEGER NOT NULL ," + // 1: number
                "\"NAME\" TEXT," + // 2: name
                "\"TEXT\" TEXT," + // 3: text
                "\"TIME_CATEGORY\" INTEGER," + // 4: timeCategory
                "\"ALPHA_CODE\" TEXT," + // 5: alphaCode
                "\"USER_DATA\" BLOB," + // 6: userData
                "\"ENVIRONMENT\" BLOB," + // 7: environment
                "\"TIMESTUDY_ID\" INTEGER NOT NULL ," + // 8: timestudyId
                "\"START_PROTOCOL_ENTRY_ID\" INTEGER);"); // 9: startProtocolEntryId
    }

    /**
     * List all timers for a specific timestudy ID
     */
    public List<TimerDB> findTimersByTimestudyId(long timestudyId) {

        // The null check and the build both happen inside the lock, so concurrent first callers
        // compile and store the shared query only once.
        synchronized (this) {
            if (cachedQuery == null) {
                QueryBuilder<TimerDB> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause. Each call fills that
                // slot with the requested id before the query runs.
                queryBuilder.where(Properties.TimestudyId.eq(null));
                // T is the alias the query builder gives TIMER_DB, so rows come back sorted by
                // NUMBER, lowest first. For example, stored NUMBER values 3, 1, 2 are returned as
                // 1, 2, 3.
                queryBuilder.orderRaw("T.'NUMBER' ASC");
                cachedQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the shared query, so setting the
        // parameter here cannot change a query that another thread is running at the same moment.
        Query<TimerDB> query = cachedQuery.forCurrentThread();
        query.setParameter(0, timestudyId);
        // When no row has this timestudy id, the result is an empty list rather than null.
        return query.list();

    }

    /**
     * Same bind indices and null handling as the SQLiteStatement bindValues. The two must be
     * edited together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimerDB entity) {
        // The statement may be reused for several entities. Any null field below is simply left
        // unbound, so without this clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // getPriority fills the NUMBER column. It is bound with no null check, matching the NOT
        // NULL on that column.
        stmt.bindLong(2, entity.getPriority());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        // getDescription fills the TEXT column, and it is left NULL when the getter returns null.
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        // getCode fills TIME_CATEGORY, bound as a long; a null code leaves the column NULL.
        Short code = entity.getCode();
        if (code != null) {
            stmt.bindLong(5, code);
        }
 
        // getLabel fills ALPHA_CODE.
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(6, label);
        }
 
        // getData goes to USER_DATA and getEnvironment to ENVIRONMENT, both as raw BLOBs. An empty
        // array is still bound; only null is skipped.
        byte[] userData = entity.getData();
        if (userData != null) {
            stmt.bindBlob(7, userData);
        }
 
        byte[] environment = entity.getEnvironment();
        if (environment != null) {
            stmt.bindBlob(8, environment);
        }
        // TIMESTUDY_ID is NOT NULL and is the column findTimersByTimestudyId filters on, so it is
        // bound for every row.
        stmt.bindLong(9, entity.getTimestudyId());
 
        // getProtocolEntryId fills the last column, START_PROTOCOL_ENTRY_ID, at bind index 10.
        Long startProtocolEntryId = entity.getProtocolEntryId();
        if (startProtocolEntryId != null) {
            stmt.bindLong(10, startProtocolEntryId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TimerDB entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite picks the rowid, which updateKeyAfterInsert then
            // writes back.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPriority());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Short code = entity.getCode();
        if (code != null) {
            stmt.bindLong(5, code);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(6, label);
        }
 
        byte[] userData = entity.getData();
        if (userData != null) {
            stmt.bindBlob(7, userData);
        }
 
        byte[] environment = entity.getEnvironment();
        if (environment != null) {
            stmt.bindBlob(8, environment);
        }
        // Worked example: an entity with id null, priority 4, timestudy id 7 and every other field
        // null binds only index 2 to 4 and index 9 to 7. The other eight columns stay NULL and _id
        // is assigned by SQLite.
        stmt.bindLong(9, entity.getTimestudyId());
 
        Long startProtocolEntryId = entity.getProtocolEntryId();
        if (startProtocolEntryId != null) {
            stmt.bindLong(10, startProtocolEntryId);
        }
    }

    @Override
    public Long getKey(TimerDB entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public TimerDB readEntity(Cursor cursor, int offset) {
        // Arguments go to the TimerDB constructor in column order. offset is where this table's
        // first column sits in the cursor row, and it is 0 when the row holds only this table.
        TimerDB entity = new TimerDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1), // number
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4), // timeCategory
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // alphaCode
            cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6), // userData
            cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7), // environment
            cursor.getLong(offset + 8), // timestudyId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // startProtocolEntryId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TimerDB entity, int offset) {
        // Refills an existing instance in place through setters, using the same offsets and null
        // handling as the two-argument readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPriority(cursor.getShort(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4));
        entity.setLabel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6));
        entity.setEnvironment(cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7));
        entity.setTimestudyId(cursor.getLong(offset + 8));
        entity.setProtocolEntryId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }
    
    @Override
    protected final Long updateKeyAfterInsert(TimerDB entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the rowid SQLite reports is the _id now stored in
        // the row, so copying it gives the in-memory entity its database key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which lets a key be found without building a whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Attaches a loaded entity to the session so it can resolve its relations.
     */
    @Override
    protected final void attachEntity(TimerDB entity) {
        // The base class runs its own handling first, then the entity receives the session stored
        // by the constructor.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    public boolean hasKey(TimerDB entity) {
        // A null id means the entity has not been given a key yet, for example one built in code
        // and never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // TimerDB has setters, which updateKeyAfterInsert and the three-argument readEntity rely
        // on to change an existing instance.
        return true;
    }

}
