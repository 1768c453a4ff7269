/*
 * Maps ProtocolEntryDB objects to the eleven-column PROTOCOL_ENTRY_DB table for greenDAO.
 * createTable defines the columns. The Properties ordinals match cursor positions. bindValues
 * writes an entity into a statement's 1-based parameters, and readEntity rebuilds or refreshes one
 * from a cursor at a given offset. listByTimestudyId lazily builds one shared query filtered on
 * TIMESTUDY_ID and runs per-thread copies of it. Entities the base class attaches receive the
 * DaoSession kept by the constructor, and new rows take their key from the SQLite row id after
 * insert.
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

public class ProtocolEntryDBDao extends AbstractDao<ProtocolEntryDB, Long> {

    /**
     * Same table name as the literal used in createTable.
     */
    public static final String TABLENAME = "PROTOCOL_ENTRY_DB";

    /**
     * The session is kept in a field of its own so attachEntity can hand it to each entity.
     */
    public ProtocolEntryDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * ifNotExists adds IF NOT EXISTS, so calling this on an existing table does not raise an SQL
     * error. Only TYPE and TIMESTUDY_ID are NOT NULL, matching the two primitive properties, and
     * _id as INTEGER PRIMARY KEY aliases SQLite's row id, which updateKeyAfterInsert relies on.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROTOCOL_ENTRY_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"TEXT\" TEXT," + // 2: text
                "\"TIMESTAMP\" INTEGER," + // 3: timestamp
                "\"MEASURE_NUMBER\" INTEGER," + // 4: measureNumber
                "\"OLD_VALUE\" INTEGER," + // 5: oldValue
                "\"NEW_VALUE\" INTEGER," + // 6: newValue
                "\"WORK_CYCLE_ELEMENT_ID\" INTEGER," + // 7: workCycleElementId
                "\"F_TIME\" INTEGER," + // 8: fTime
                "\"PR_ENTRY\" INTEGER," + // 9: prEntry
                "\"TIMESTUDY_ID\" INTEGER NOT NULL );"); // 10: timestudyId
    }

    /**
     * Each ordinal is the 0-based cursor position readEntity reads relative to offset, and one
     * less than the statement index bindValues uses: ordinal 10, TIMESTUDY_ID, is bound at index
     * 11.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Type = new Property(1, byte.class, "type", false, "TYPE");
        public static final Property Text = new Property(2, String.class, "text", false, "TEXT");
        public static final Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
        public static final Property MeasureNumber = new Property(4, Integer.class, "measureNumber", false, "MEASURE_NUMBER");
        public static final Property OldValue = new Property(5, Long.class, "oldValue", false, "OLD_VALUE");
        public static final Property NewValue = new Property(6, Long.class, "newValue", false, "NEW_VALUE");
        public static final Property WorkCycleElementId = new Property(7, Long.class, "workCycleElementId", false, "WORK_CYCLE_ELEMENT_ID");
        public static final Property FTime = new Property(8, Boolean.class, "fTime", false, "F_TIME");
        public static final Property PrEntry = new Property(9, Byte.class, "prEntry", false, "PR_ENTRY");
        public static final Property TimestudyId = new Property(10, long.class, "timestudyId", false, "TIMESTUDY_ID");
    }

    /**
     * Template for listByTimestudyId, built once under the DAO lock and reused for every later
     * call.
     */
    private Query<ProtocolEntryDB> query;
    private DaoSession daoSession;

    /**
     * Returns the rows whose TIMESTUDY_ID equals the argument, ordered by _id ascending, or an
     * empty list when none match.
     */
    public List<ProtocolEntryDB> listByTimestudyId(long timestudyId) {
        synchronized (this) {
            if (query == null) {
                QueryBuilder<ProtocolEntryDB> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0. The real id is set on each call, so the
                // built query can be shared.
                queryBuilder.where(Properties.TimestudyId.eq(null));
                queryBuilder.orderRaw("T.'_id' ASC");
                query = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own instance, so setting the parameter here does
        // not overwrite another thread's value.
        Query<ProtocolEntryDB> query = this.query.forCurrentThread();
        query.setParameter(0, timestudyId);
        return query.list();
    }

    /**
     * Called when the base class attaches an entity. Passing the session lets the entity reach
     * other DAOs for its relations.
     */
    @Override
    protected final void attachEntity(ProtocolEntryDB entity) {
        super.attachEntity(entity);
        entity.attachDao(daoSession);
    }

    /**
     * Fills the statement in column order. getCode goes to TYPE, getName to TEXT, getLinkedId to
     * TIMESTAMP, getNumber to MEASURE_NUMBER, getParentId to OLD_VALUE, getPreviousId to
     * NEW_VALUE, getNextId to WORK_CYCLE_ELEMENT_ID, getActive to F_TIME and getStatus to
     * PR_ENTRY.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ProtocolEntryDB entity) {
        // The statement may still hold values from a previous row, so they are cleared first. A
        // null property is then skipped and its parameter stays NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so on insert SQLite assigns the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The primitive code is bound without a check because TYPE is NOT NULL.
        stmt.bindLong(2, entity.getCode());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Long timestamp = entity.getLinkedId();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }

        Integer measureNumber = entity.getNumber();
        if (measureNumber != null) {
            stmt.bindLong(5, measureNumber);
        }

        Long oldValue = entity.getParentId();
        if (oldValue != null) {
            stmt.bindLong(6, oldValue);
        }

        Long newValue = entity.getPreviousId();
        if (newValue != null) {
            stmt.bindLong(7, newValue);
        }

        Long workCycleElementId = entity.getNextId();
        if (workCycleElementId != null) {
            stmt.bindLong(8, workCycleElementId);
        }

        Boolean fTime = entity.getActive();
        if (fTime != null) {
            // Stored as integer 1 or 0. readEntity turns any non-zero value back into true.
            stmt.bindLong(9, fTime ? 1L: 0L);
        }

        Byte prEntry = entity.getStatus();
        if (prEntry != null) {
            stmt.bindLong(10, prEntry);
        }
        // Bound without a check because TIMESTUDY_ID is NOT NULL.
        stmt.bindLong(11, entity.getTimestudyId());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement. Both
     * overloads have to be changed together when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProtocolEntryDB entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCode());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Long timestamp = entity.getLinkedId();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }

        Integer measureNumber = entity.getNumber();
        if (measureNumber != null) {
            stmt.bindLong(5, measureNumber);
        }

        Long oldValue = entity.getParentId();
        if (oldValue != null) {
            stmt.bindLong(6, oldValue);
        }

        Long newValue = entity.getPreviousId();
        if (newValue != null) {
            stmt.bindLong(7, newValue);
        }

        Long workCycleElementId = entity.getNextId();
        if (workCycleElementId != null) {
            stmt.bindLong(8, workCycleElementId);
        }

        Boolean fTime = entity.getActive();
        if (fTime != null) {
            stmt.bindLong(9, fTime ? 1L: 0L);
        }

        Byte prEntry = entity.getStatus();
        if (prEntry != null) {
            stmt.bindLong(10, prEntry);
        }
        stmt.bindLong(11, entity.getTimestudyId());
    }

    /**
     * Returns null both for a null entity and for one whose id has not been set yet.
     */
    @Override
    public Long getKey(ProtocolEntryDB entity) {
        return entity != null ? entity.getId(): null;
    }

    /**
     * Builds a new entity from the columns starting at offset, which is non-zero when this table's
     * columns follow another's in a joined row. Nullable columns are checked with isNull first, so
     * NULL becomes null rather than 0.
     */
    @Override
    public ProtocolEntryDB readEntity(Cursor cursor, int offset) {
        ProtocolEntryDB entity = new ProtocolEntryDB(
                cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0), // id
                (byte) cursor.getShort(offset + 1), // type
                cursor.isNull(offset + 2) ? null: cursor.getString(offset + 2), // text
                cursor.isNull(offset + 3) ? null: cursor.getLong(offset + 3), // timestamp
                cursor.isNull(offset + 4) ? null: cursor.getInt(offset + 4), // measureNumber
                cursor.isNull(offset + 5) ? null: cursor.getLong(offset + 5), // oldValue
                cursor.isNull(offset + 6) ? null: cursor.getLong(offset + 6), // newValue
                cursor.isNull(offset + 7) ? null: cursor.getLong(offset + 7), // workCycleElementId
                cursor.isNull(offset + 8) ? null: cursor.getShort(offset + 8) != 0, // fTime
                cursor.isNull(offset + 9) ? null: (byte) cursor.getShort(offset + 9), // prEntry
                cursor.getLong(offset + 10) // timestudyId
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance in the same column order as the
     * constructor-based variant, so an entity can be refreshed in place.
     */
    @Override
    public void readEntity(Cursor cursor, ProtocolEntryDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0));
        // The short is narrowed to byte, keeping only the low 8 bits: a stored 200 reads back as
        // -56.
        entity.setCode((byte) cursor.getShort(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null: cursor.getString(offset + 2));
        entity.setLinkedId(cursor.isNull(offset + 3) ? null: cursor.getLong(offset + 3));
        entity.setNumber(cursor.isNull(offset + 4) ? null: cursor.getInt(offset + 4));
        entity.setParentId(cursor.isNull(offset + 5) ? null: cursor.getLong(offset + 5));
        entity.setPreviousId(cursor.isNull(offset + 6) ? null: cursor.getLong(offset + 6));
        entity.setNextId(cursor.isNull(offset + 7) ? null: cursor.getLong(offset + 7));
        // Any non-zero F_TIME value gives true, and NULL stays null.
        entity.setActive(cursor.isNull(offset + 8) ? null: cursor.getShort(offset + 8) != 0);
        entity.setStatus(cursor.isNull(offset + 9) ? null: (byte) cursor.getShort(offset + 9));
        entity.setTimestudyId(cursor.getLong(offset + 10));
    }

    /**
     * Reads only _id at offset, yielding the key without building an entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0);
    }

    /**
     * After insert the row id is the new _id, because _id is the INTEGER PRIMARY KEY. Storing it
     * makes hasKey true and getKey non-null.
     */
    @Override
    protected final Long updateKeyAfterInsert(ProtocolEntryDB entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * True once an id is set, either by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(ProtocolEntryDB entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows update calls for this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
