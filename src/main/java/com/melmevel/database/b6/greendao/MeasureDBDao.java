/*
 * Maps MeasureDB entities to rows of the MEASURE_DB table through greenDAO's AbstractDao, keyed by
 * a Long row id. createTable defines four columns. Their order is shared by the Properties
 * ordinals, the 1-based bind indexes in bindValues and the cursor offsets in readEntity, so a new
 * column must go at the same position in all of them. Inserts bind an entity's fields, reads build
 * or refill an entity from a cursor, and attachEntity hands the entity the session.
 * findByTimestudyId builds one query, caches it and runs a per-thread copy of it.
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

public class MeasureDBDao extends AbstractDao<MeasureDB, Long> {

    public static final String TABLENAME = "MEASURE_DB";

    /**
     * Ordinals 0 to 3 are the column positions used by bindValues (ordinal + 1) and readEntity
     * (offset + ordinal); TimestudyId uses primitive long because its column is NOT NULL.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, Integer.class, "number", false, "NUMBER");
        public final static Property FZeit = new Property(2, Long.class, "fZeit", false, "F_ZEIT");
        public final static Property TimestudyId = new Property(3, long.class, "timestudyId", false, "TIMESTUDY_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on the first findByTimestudyId call and shared afterwards; creation is guarded by the
     * lock on this DAO.
     */
    private Query<MeasureDB> timestudyIdQuery;

    public MeasureDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }


    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEASURE_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NUMBER\" INTEGER," + // 1: number
                "\"F_ZEIT\" INTEGER," + // 2: fZeit
                "\"TIMESTUDY_ID\" INTEGER NOT NULL );"); // 3: timestudyId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MeasureDB entity) {
        // The statement is reused for each entity and SQLite keeps bindings between executions, so
        // clearing first makes every skipped null field below go in as SQL NULL rather than the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite picks the row id on insert;
            // updateKeyAfterInsert then writes it back into the entity.
            stmt.bindLong(1, id);
        }

        // The NUMBER column is filled from getSortOrder, and F_ZEIT below from getProtocolId.
        Integer number = entity.getSortOrder();
        if (number != null) {
            stmt.bindLong(2, number);
        }

        Long fZeit = entity.getProtocolId();
        if (fZeit != null) {
            stmt.bindLong(3, fZeit);
        }
        // timestudyId is primitive, so bind index 4 is always set, matching the NOT NULL column.
        stmt.bindLong(4, entity.getTimestudyId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MeasureDB entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the two
        // must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer number = entity.getSortOrder();
        if (number != null) {
            stmt.bindLong(2, number);
        }

        Long fZeit = entity.getProtocolId();
        if (fZeit != null) {
            stmt.bindLong(3, fZeit);
        }
        stmt.bindLong(4, entity.getTimestudyId());
    }

    @Override
    protected final void attachEntity(MeasureDB entity) {
        super.attachEntity(entity);
        // Gives the entity the session so its own relation lookups and updates can run.
        entity.attach(daoSession);
    }

    @Override
    public Long getKey(MeasureDB entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public MeasureDB readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so SQL NULL becomes a Java null; offset lets
        // this read a block of columns that starts mid-row, as in a joined cursor.
        MeasureDB entity = new MeasureDB(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // number
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // fZeit
                cursor.getLong(offset + 3) // timestudyId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MeasureDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSortOrder(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setProtocolId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTimestudyId(cursor.getLong(offset + 3));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MeasureDB entity, long rowId) {
        // Stores the row id SQLite produced on insert; for example, an entity inserted with a null
        // id gets 12 if SQLite assigned row 12.
        entity.setId(rowId);
        return rowId;
    }

    public List<MeasureDB> findByTimestudyId(long timestudyId) {
        // Only the one-time build is synchronized; after that each caller works on its own
        // thread-bound copy.
        synchronized (this) {
            if (timestudyIdQuery == null) {
                QueryBuilder<MeasureDB> queryBuilder = this.queryBuilder();
                // eq(null) reserves parameter 0, which setParameter below replaces with the real
                // id.
                queryBuilder.where(Properties.TimestudyId.eq(null));
                // Rows come back in ascending _id order; T is the alias the query builder gives
                // this table.
                queryBuilder.orderRaw("T.'_id' ASC");
                timestudyIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy tied to the calling thread, so setting the parameter
        // does not disturb other threads using the same cached query.
        Query<MeasureDB> query = timestudyIdQuery.forCurrentThread();
        query.setParameter(0, timestudyId);
        return query.list();
    }

    @Override
    public boolean hasKey(MeasureDB entity) {
        // An entity counts as having a key only once its id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
