/*
 * Maps MeasuredValueDB entities to the MEASURED_VALUE_DB table through greenDAO's AbstractDao,
 * keyed by a Long row id. One eleven-column order is followed by createTable, the Properties
 * ordinals, the 1-based bind indexes in both bindValues overloads and the cursor offsets in both
 * readEntity methods. Booleans are stored as INTEGER 1 or 0. workCycleElementId, measureId and
 * timerId are NOT NULL columns filled from primitive fields. Each of the four finder methods
 * builds a filtered query once, caches it in a field under this DAO's lock, and runs a per-thread
 * copy with the id bound as parameter 0.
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
 * DAO for table "MEASURED_VALUE_DB".
 */
public class MeasuredValueDBDao extends AbstractDao<MeasuredValueDB, Long> {

    public static final String TABLENAME = "MEASURED_VALUE_DB";
    /**
     * One cached query per finder method; each is created under the lock on this DAO on first use
     * and never rebuilt.
     */
    private Query<MeasuredValueDB> workCycleElementQuery;
    private Query<MeasuredValueDB> measureQuery;
    private Query<MeasuredValueDB> timerQuery;
    private Query<MeasuredValueDB> tiTextQuery;
    /**
     * Handed to each entity in attachEntity so its relation getters can reach the other DAOs.
     */
    private DaoSession daoSession;

    public MeasuredValueDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, letting the call run against an
        // existing schema without an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only WORK_CYCLE_ELEMENT_ID, MEASURE_ID and TIMER_ID reject NULL; every other column
        // accepts a missing value.
        db.execSQL("CREATE TABLE " + constraint + "\"MEASURED_VALUE_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PERFORMANCE_RATE\" INTEGER," + // 1: performanceRate
                "\"REFERENCE_QUANTITY\" REAL," + // 2: referenceQuantity
                "\"BRACKET\" INTEGER," + // 3: bracket
                "\"INTERRUPTION\" INTEGER," + // 4: interruption
                "\"PERFORMANCE_RATE_ASSIGNED\" INTEGER," + // 5: performanceRateAssigned
                "\"PREVIOUS_MEASURE_ID\" INTEGER," + // 6: previousMeasureId
                "\"WORK_CYCLE_ELEMENT_ID\" INTEGER NOT NULL ," + // 7: workCycleElementId
                "\"MEASURE_ID\" INTEGER NOT NULL ," + // 8: measureId
                "\"TIMER_ID\" INTEGER NOT NULL ," + // 9: timerId
                "\"TI_TEXT_ID\" INTEGER);"); // 10: tiTextId
    }

    public List<MeasuredValueDB> findByMeasureId(long measureId) {
        synchronized (this) {
            if (measureQuery == null) {
                QueryBuilder<MeasuredValueDB> queryBuilder = this.queryBuilder();
                // eq(null) reserves parameter 0; no ordering is added, so rows arrive in whatever
                // order SQLite returns them.
                queryBuilder.where(Properties.MeasureId.eq(null));
                measureQuery = queryBuilder.build();
            }
        }
        // A thread-bound copy, so concurrent callers can set parameter 0 without affecting one
        // another.
        Query<MeasuredValueDB> query = measureQuery.forCurrentThread();
        query.setParameter(0, measureId);
        return query.list();
    }

    /**
     * Takes a boxed Long, unlike the other finders, because tiTextId is nullable; like
     * findByMeasureId it adds no ordering.
     */
    public List<MeasuredValueDB> findByTiTextId(Long tiTextId) {
        synchronized (this) {
            if (tiTextQuery == null) {
                QueryBuilder<MeasuredValueDB> queryBuilder = this.queryBuilder();
                queryBuilder.where(Properties.TiTextId.eq(null));
                tiTextQuery = queryBuilder.build();
            }
        }
        Query<MeasuredValueDB> query = tiTextQuery.forCurrentThread();
        query.setParameter(0, tiTextId);
        return query.list();
    }

    public List<MeasuredValueDB> findByTimerId(long timerId) {
        synchronized (this) {
            if (timerQuery == null) {
                QueryBuilder<MeasuredValueDB> queryBuilder = this.queryBuilder();
                // T is the alias the query builder gives this table; the second sort key, _id,
                // orders values that share one measure.
                queryBuilder.where(Properties.TimerId.eq(null));
                // Measures are numbered in time order, so values come in time order.
                queryBuilder.orderRaw("T.'MEASURE_ID' ASC, T.'_id' ASC");
                timerQuery = queryBuilder.build();
            }
        }
        Query<MeasuredValueDB> query = timerQuery.forCurrentThread();
        query.setParameter(0, timerId);
        return query.list();
    }

    public List<MeasuredValueDB> findByWorkCycleElementId(long workCycleElementId) {
        synchronized (this) {
            if (workCycleElementQuery == null) {
                QueryBuilder<MeasuredValueDB> queryBuilder = this.queryBuilder();
                // Same ordering as findByTimerId, but filtered on the work cycle element instead.
                queryBuilder.where(Properties.WorkCycleElementId.eq(null));
                // Measures are numbered in time order, so values come in time order.
                queryBuilder.orderRaw("T.'MEASURE_ID' ASC, T.'_id' ASC");
                workCycleElementQuery = queryBuilder.build();
            }
        }
        Query<MeasuredValueDB> query = workCycleElementQuery.forCurrentThread();
        query.setParameter(0, workCycleElementId);
        return query.list();
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MeasuredValueDB entity) {
        // Clearing first makes every skipped null field below reach SQLite as NULL instead of a
        // value left bound from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound so SQLite assigns the row id, which
            // updateKeyAfterInsert later copies back.
            stmt.bindLong(1, id);
        }

        Short performanceRate = entity.getPerformanceRate();
        if (performanceRate != null) {
            // The Short widens to long here; readEntity narrows it back with getShort.
            stmt.bindLong(2, performanceRate);
        }

        Double referenceQuantity = entity.getReferenceQuantity();
        if (referenceQuantity != null) {
            stmt.bindDouble(3, referenceQuantity);
        }

        Boolean bracket = entity.getBracket();
        if (bracket != null) {
            // Example: true binds 1, false binds 0, and null binds nothing and stays NULL;
            // readEntity turns any non-zero value back into true.
            stmt.bindLong(4, bracket ? 1L : 0L);
        }

        Boolean interruption = entity.getInterruption();
        if (interruption != null) {
            stmt.bindLong(5, interruption ? 1L : 0L);
        }

        Boolean performanceRateAssigned = entity.getPerformanceRateAssigned();
        if (performanceRateAssigned != null) {
            stmt.bindLong(6, performanceRateAssigned ? 1L : 0L);
        }

        Long previousMeasureId = entity.getPreviousMeasureId();
        if (previousMeasureId != null) {
            stmt.bindLong(7, previousMeasureId);
        }
        // These three are primitive and always bound, satisfying the NOT NULL columns.
        stmt.bindLong(8, entity.getWorkCycleElementId());
        stmt.bindLong(9, entity.getMeasureId());
        stmt.bindLong(10, entity.getTimerId());

        Long tiTextId = entity.getTiTextId();
        if (tiTextId != null) {
            stmt.bindLong(11, tiTextId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MeasuredValueDB entity) {
        // Same bindings as the DatabaseStatement overload above, for Android's SQLiteStatement; a
        // change to one must be made in the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Short performanceRate = entity.getPerformanceRate();
        if (performanceRate != null) {
            stmt.bindLong(2, performanceRate);
        }

        Double referenceQuantity = entity.getReferenceQuantity();
        if (referenceQuantity != null) {
            stmt.bindDouble(3, referenceQuantity);
        }

        Boolean bracket = entity.getBracket();
        if (bracket != null) {
            stmt.bindLong(4, bracket ? 1L : 0L);
        }

        Boolean interruption = entity.getInterruption();
        if (interruption != null) {
            stmt.bindLong(5, interruption ? 1L : 0L);
        }

        Boolean performanceRateAssigned = entity.getPerformanceRateAssigned();
        if (performanceRateAssigned != null) {
            stmt.bindLong(6, performanceRateAssigned ? 1L : 0L);
        }

        Long previousMeasureId = entity.getPreviousMeasureId();
        if (previousMeasureId != null) {
            stmt.bindLong(7, previousMeasureId);
        }
        stmt.bindLong(8, entity.getWorkCycleElementId());
        stmt.bindLong(9, entity.getMeasureId());
        stmt.bindLong(10, entity.getTimerId());

        Long tiTextId = entity.getTiTextId();
        if (tiTextId != null) {
            stmt.bindLong(11, tiTextId);
        }
    }

    @Override
    protected final void attachEntity(MeasuredValueDB entity) {
        super.attachEntity(entity);
        // Gives the entity the session that its relation getters and update() use; without it they
        // throw DaoException.
        entity.attachDao(daoSession);
    }

    @Override
    public Long getKey(MeasuredValueDB entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public MeasuredValueDB readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order.
        // Column n of this entity's block is read at offset + n, so the same code also reads from
        // a joined cursor where this table's columns do not start at 0.
        MeasuredValueDB entity = new MeasuredValueDB(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1), // performanceRate
                cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // referenceQuantity
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // bracket
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // interruption
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // performanceRateAssigned
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // previousMeasureId
                cursor.getLong(offset + 7), // workCycleElementId
                cursor.getLong(offset + 8), // measureId
                cursor.getLong(offset + 9), // timerId
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // tiTextId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MeasuredValueDB entity, int offset) {
        // Refills an existing object in place with the same mapping as readEntity above, including
        // 1/0 to Boolean and NULL to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPerformanceRate(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1));
        entity.setReferenceQuantity(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setBracket(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setInterruption(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setPerformanceRateAssigned(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setPreviousMeasureId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setWorkCycleElementId(cursor.getLong(offset + 7));
        entity.setMeasureId(cursor.getLong(offset + 8));
        entity.setTimerId(cursor.getLong(offset + 9));
        entity.setTiTextId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset + 0, the _id, without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MeasuredValueDB entity, long rowId) {
        // rowId is the value SQLite chose when _id was left NULL; storing it makes hasKey return
        // true from here on.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Ordinals 0 to 10 must stay aligned with the CREATE TABLE order, bind index ordinal + 1 and
     * cursor offset + ordinal. WorkCycleElementId, MeasureId and TimerId use primitive long to
     * match their NOT NULL columns.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PerformanceRate = new Property(1, Short.class, "performanceRate", false, "PERFORMANCE_RATE");
        public final static Property ReferenceQuantity = new Property(2, Double.class, "referenceQuantity", false, "REFERENCE_QUANTITY");
        public final static Property Bracket = new Property(3, Boolean.class, "bracket", false, "BRACKET");
        public final static Property Interruption = new Property(4, Boolean.class, "interruption", false, "INTERRUPTION");
        public final static Property PerformanceRateAssigned = new Property(5, Boolean.class, "performanceRateAssigned", false, "PERFORMANCE_RATE_ASSIGNED");
        public final static Property PreviousMeasureId = new Property(6, Long.class, "previousMeasureId", false, "PREVIOUS_MEASURE_ID");
        public final static Property WorkCycleElementId = new Property(7, long.class, "workCycleElementId", false, "WORK_CYCLE_ELEMENT_ID");
        public final static Property MeasureId = new Property(8, long.class, "measureId", false, "MEASURE_ID");
        public final static Property TimerId = new Property(9, long.class, "timerId", false, "TIMER_ID");
        public final static Property TiTextId = new Property(10, Long.class, "tiTextId", false, "TI_TEXT_ID");
    }

    @Override
    public boolean hasKey(MeasuredValueDB entity) {
        // Only a set id counts as a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
