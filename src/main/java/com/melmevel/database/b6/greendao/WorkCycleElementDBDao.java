/*
 * Maps WorkCycleElementDB objects to and from the WORK_CYCLE_ELEMENT_DB table through greenDAO's
 * AbstractDao, and answers the per-timestudy lookup that resolves a timestudy's list of elements.
 * The framework calls bindValues to fill insert and update statements, readEntity and readKey to
 * rebuild rows, updateKeyAfterInsert after an insert, and attachEntity when an entity becomes
 * managed. attachEntity passes the DaoSession to the entity so its lazy relations work. Properties
 * ordinals, bind indexes (ordinal plus one) and cursor reads (offset plus ordinal) all follow one
 * column order. Booleans are stored as INTEGER 0 or 1, and a nullable field that is null stays
 * unbound, so it is written as NULL.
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
 * DAO for table "WORK_CYCLE_ELEMENT_DB".
 */
public class WorkCycleElementDBDao extends AbstractDao<WorkCycleElementDB, Long> {

    /**
     * Properties of entity WorkCycleElementDB.<br/> Can be used for QueryBuilder and for referencing
     * column names.
     */
    public static class Properties {

        /**
         * Ordinal 0 is the primary key column "_id"; each later ordinal is the column position
         * shared by bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id",
                true, "_id");

        public final static Property Number = new Property(1, short.class, "number",
                false, "NUMBER");

        public final static Property Name = new Property(2, String.class, "name",
                false, "NAME");

        public final static Property Text = new Property(3, String.class, "text",
                false, "TEXT");

        public final static Property Cyclic = new Property(4, Boolean.class, "cyclic",
                false, "CYCLIC");

        public final static Property CycleReferenceQuantity = new Property(5, Double.class,
                "cycleReferenceQuantity", false, "CYCLE_REFERENCE_QUANTITY");

        public final static Property ResultByReferenceQuantity = new Property(
                6, Boolean.class, "resultByReferenceQuantity",
                false, "RESULT_BY_REFERENCE_QUANTITY");

        public final static Property UserData = new Property(7, byte[].class, "userData",
                false, "USER_DATA");

        public final static Property Environment = new Property(8, byte[].class, "environment",
                false, "ENVIRONMENT");

        /**
         * The primitive long type matches the NOT NULL foreign key column; findByTimestudyId
         * filters on this property.
         */
        public final static Property TimestudyId = new Property(9, long.class, "timestudyId",
                false, "TIMESTUDY_ID");

        public final static Property TimerPreselectionId = new Property(10,
                Long.class, "timerPreselectionId", false, "TIMER_PRESELECTION_ID");
    }

    public static final String TABLENAME = "WORK_CYCLE_ELEMENT_DB";

    /** Internal query to resolve the "workCycleElements" to-many relationship of Timestudy. */
    private Query<WorkCycleElementDB> timestudyQuery;

    /**
     * Kept so attachEntity can hand the session to each entity this DAO manages.
     */
    private DaoSession daoSession;

    public WorkCycleElementDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone; with false, creating it again
        // fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NUMBER and TIMESTUDY_ID are NOT NULL because their entity fields are primitives that are
        // always bound; the two flag columns are INTEGER because they hold booleans as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_CYCLE_ELEMENT_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NUMBER\" INTEGER NOT NULL ," + // 1: number
                "\"NAME\" TEXT," + // 2: name
                "\"TEXT\" TEXT," + // 3: text
                "\"CYCLIC\" INTEGER," + // 4: cyclic
                "\"CYCLE_REFERENCE_QUANTITY\" REAL," + // 5: cycleReferenceQuantity
                "\"RESULT_BY_REFERENCE_QUANTITY\" INTEGER," + // 6: resultByReferenceQuantity
                "\"USER_DATA\" BLOB," + // 7: userData
                "\"ENVIRONMENT\" BLOB," + // 8: environment
                "\"TIMESTUDY_ID\" INTEGER NOT NULL ," + // 9: timestudyId
                "\"TIMER_PRESELECTION_ID\" INTEGER);"); // 10: timerPreselectionId
    }

    /** Internal query to resolve the "workCycleElements" to-many relationship of Timestudy. */
    public List<WorkCycleElementDB> findByTimestudyId(long timestudyId) {
        // The query is built once and cached; the lock makes concurrent first calls build it only
        // once.
        synchronized (this) {
            if (timestudyQuery == null) {
                QueryBuilder<WorkCycleElementDB> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, filled in on every call by
                // setParameter. Sorting by NUMBER ascending returns elements in sequence, so
                // numbers 3, 1, 2 come back as 1, 2, 3.
                queryBuilder.where(Properties.TimestudyId.eq(null));
                queryBuilder.orderRaw("T.'NUMBER' ASC");
                timestudyQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter here does not disturb a list call running on another thread.
        Query<WorkCycleElementDB> query = timestudyQuery.forCurrentThread();
        query.setParameter(0, timestudyId);
        return query.list();
    }

    @Override
    protected final void attachEntity(WorkCycleElementDB entity) {
        // The framework's own attach step runs first; entity.attach then gives the entity the
        // session, so getTimestudy, getMeasuredValues and delete stop throwing.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkCycleElementDB entity) {
        // Clearing is required because null fields are skipped; without it, a reused statement
        // would keep the previous entity's value in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The short number is widened to long and always bound, matching the NOT NULL column.
        stmt.bindLong(2, entity.getNumber());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }

        Boolean cyclic = entity.getCyclic();
        if (cyclic != null) {
            // true is stored as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(5, cyclic ? 1L : 0L);
        }

        Double cycleReferenceQuantity = entity.getCycleReferenceQuantity();
        if (cycleReferenceQuantity != null) {
            stmt.bindDouble(6, cycleReferenceQuantity);
        }

        Boolean resultByReferenceQuantity = entity.getResultByReferenceQuantity();
        if (resultByReferenceQuantity != null) {
            stmt.bindLong(7, resultByReferenceQuantity ? 1L : 0L);
        }

        byte[] userData = entity.getUserData();
        if (userData != null) {
            stmt.bindBlob(8, userData);
        }

        byte[] environment = entity.getEnvironment();
        if (environment != null) {
            stmt.bindBlob(9, environment);
        }
        // Always bound; 0 is written if timestudyId was never set.
        stmt.bindLong(10, entity.getTimestudyId());

        Long timerPreselectionId = entity.getTimerPreselectionId();
        if (timerPreselectionId != null) {
            stmt.bindLong(11, timerPreselectionId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, WorkCycleElementDB entity) {
        // Same mapping as the DatabaseStatement variant, for the SQLiteStatement path; both must
        // change together when columns change.
        statement.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
        statement.bindLong(2, entity.getNumber());

        String name = entity.getName();
        if (name != null) {
            statement.bindString(3, name);
        }

        String text = entity.getText();
        if (text != null) {
            statement.bindString(4, text);
        }

        Boolean cyclic = entity.getCyclic();
        if (cyclic != null) {
            statement.bindLong(5, cyclic ? 1L : 0L);
        }

        Double cycleReferenceQuantity = entity.getCycleReferenceQuantity();
        if (cycleReferenceQuantity != null) {
            statement.bindDouble(6, cycleReferenceQuantity);
        }

        Boolean resultByReferenceQuantity = entity.getResultByReferenceQuantity();
        if (resultByReferenceQuantity != null) {
            statement.bindLong(7, resultByReferenceQuantity ? 1L : 0L);
        }

        byte[] userData = entity.getUserData();
        if (userData != null) {
            statement.bindBlob(8, userData);
        }

        byte[] environment = entity.getEnvironment();
        if (environment != null) {
            statement.bindBlob(9, environment);
        }
        statement.bindLong(10, entity.getTimestudyId());

        Long timerPreselectionId = entity.getTimerPreselectionId();
        if (timerPreselectionId != null) {
            statement.bindLong(11, timerPreselectionId);
        }
    }

    @Override
    public Long getKey(WorkCycleElementDB entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public WorkCycleElementDB readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, where offset is where this entity's
        // columns begin in the row. NUMBER and TIMESTUDY_ID are read without a null check since
        // the table declares them NOT NULL. The boolean columns become true for any nonzero value
        // such as 1 or 2, false for 0, and null for NULL.
        WorkCycleElementDB entity = new WorkCycleElementDB( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getShort(offset + 1), // number
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // cyclic
                cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // cycleReferenceQuantity
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // resultByReferenceQuantity
                cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7), // userData
                cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8), // environment
                cursor.getLong(offset + 9), // timestudyId
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // timerPreselectionId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WorkCycleElementDB entity, int offset) {
        // Refreshes an existing instance in place with the same mapping; cached relations stay as
        // they are, though a changed timestudyId makes the next getTimestudy reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.getShort(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCyclic(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCycleReferenceQuantity(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setResultByReferenceQuantity(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setUserData(cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7));
        entity.setEnvironment(cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8));
        entity.setTimestudyId(cursor.getLong(offset + 9));
        entity.setTimerPreselectionId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row whose _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(WorkCycleElementDB entity, long rowId) {
        // SQLite's generated row id is written back, so hasKey becomes true and getKey returns it
        // for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(WorkCycleElementDB entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }

}
