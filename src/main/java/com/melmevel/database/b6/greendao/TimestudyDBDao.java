/*
 * Maps TimestudyDB objects to the TIMESTUDY_DB table for greenDAO. createTable defines twenty
 * columns. The two bindValues overloads write an entity's fields into a statement at bind indices
 * 1 to 20, and the readEntity pair turns a cursor row back into an entity at offsets 0 to 19.
 * Nullable fields are left unbound, Boolean flags travel as 0 or 1, and the time unit is saved in
 * the form getDisplayTimeUnit produces rather than as it was loaded. After an insert, the
 * generated rowid becomes the entity's id, and each entity the DAO attaches receives the session
 * that its relation getters need.
 */
package com.melmevel.database.b6.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TIMESTUDY_DB".
*/
public class TimestudyDBDao extends AbstractDao<TimestudyDB, Long> {

    /**
     * Must match the name written into the CREATE TABLE statement in createTable.
     */
    public static final String TABLENAME = "TIMESTUDY_DB";

    /**
     * Properties of entity TimestudyDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first arguments are column positions 0–19. They match createTable and the offsets in
         * readEntity, and each bind index in both bindValues is one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property OzeitFileName = new Property(4, String.class, "ozeitFileName", false, "OZEIT_FILE_NAME");
        public final static Property Timestamp = new Property(5, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property TimeUnit = new Property(6, String.class, "timeUnit", false, "TIME_UNIT");
        public final static Property Cyclic = new Property(7, Boolean.class, "cyclic", false, "CYCLIC");
        public final static Property PrForwards = new Property(8, Boolean.class, "prForwards", false, "PR_FORWARDS");
        public final static Property ResultByReferenceQuantity = new Property(9, Boolean.class, "resultByReferenceQuantity", false, "RESULT_BY_REFERENCE_QUANTITY");
        public final static Property Alpha = new Property(10, Double.class, "alpha", false, "ALPHA");
        public final static Property TargetEpsilon = new Property(11, Double.class, "targetEpsilon", false, "TARGET_EPSILON");
        public final static Property Ns = new Property(12, Integer.class, "ns", false, "NS");
        public final static Property UserData = new Property(13, byte[].class, "userData", false, "USER_DATA");
        public final static Property Environment = new Property(14, byte[].class, "environment", false, "ENVIRONMENT");
        public final static Property DbVersion = new Property(15, Integer.class, "dbVersion", false, "DB_VERSION");
        public final static Property JsonVersion = new Property(16, String.class, "jsonVersion", false, "JSON_VERSION");
        public final static Property LastMeasureNumber = new Property(17, Integer.class, "lastMeasureNumber", false, "LAST_MEASURE_NUMBER");
        public final static Property LastFZeit = new Property(18, Long.class, "lastFZeit", false, "LAST_FZEIT");
        public final static Property LastTimerStop = new Property(19, Long.class, "lastTimerStop", false, "LAST_TIMER_STOP");
    }

    /**
     * Kept so attachEntity can give each entity the session its relation getters query through.
     */
    private DaoSession daoSession;


    /**
     * Both arguments also go to the base class; the session is kept here as well for attachEntity.
     */
    public TimestudyDBDao(DaoConfig db, DaoSession daoSession) {
        super(db, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the concatenated SQL valid. Without IF NOT EXISTS, SQLite fails
        // when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME is the only NOT NULL column apart from the key. d and e bind it unconditionally,
        // and readEntity reads it without a null check. CYCLIC, PR_FORWARDS and
        // RESULT_BY_REFERENCE_QUANTITY are INTEGER columns holding 0 or 1. _id as INTEGER PRIMARY
        // KEY lets SQLite assign the rowid when it is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMESTUDY_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"TEXT\" TEXT," + // 2: text
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"OZEIT_FILE_NAME\" TEXT," + // 4: ozeitFileName
                "\"TIMESTAMP\" INTEGER," + // 5: timestamp
                "\"TIME_UNIT\" TEXT," + // 6: timeUnit
                "\"CYCLIC\" INTEGER," + // 7: cyclic
                "\"PR_FORWARDS\" INTEGER," + // 8: prForwards
                "\"RESULT_BY_REFERENCE_QUANTITY\" INTEGER," + // 9: resultByReferenceQuantity
                "\"ALPHA\" REAL," + // 10: alpha
                "\"TARGET_EPSILON\" REAL," + // 11: targetEpsilon
                "\"NS\" INTEGER," + // 12: ns
                "\"USER_DATA\" BLOB," + // 13: userData
                "\"ENVIRONMENT\" BLOB," + // 14: environment
                "\"DB_VERSION\" INTEGER," + // 15: dbVersion
                "\"JSON_VERSION\" TEXT," + // 16: jsonVersion
                "\"LAST_MEASURE_NUMBER\" INTEGER," + // 17: lastMeasureNumber
                "\"LAST_FZEIT\" INTEGER," + // 18: lastFZeit
                "\"LAST_TIMER_STOP\" INTEGER);"); // 19: lastTimerStop
    }

    /**
     * Same bind indices and null handling as the SQLiteStatement bindValues. The two must be
     * edited together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimestudyDB entity) {
        // Starts from a clean statement, so every field left unbound below reads as NULL rather
        // than as a value from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the next rowid; updateKeyAfterInsert
            // then copies it into the entity.
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
 
        String ozeitFileName = entity.getOzeitFileName();
        if (ozeitFileName != null) {
            stmt.bindString(5, ozeitFileName);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(6, timestamp);
        }
 
        // The normalised unit is written, not the raw field. An entity loaded with "sec" is saved
        // back as "Sek", and one holding "h" keeps "h".
        String timeUnit = entity.getDisplayTimeUnit();
        if (timeUnit != null) {
            stmt.bindString(7, timeUnit);
        }
 
        Boolean cyclic = entity.getCyclic();
        if (cyclic != null) {
            // true binds 1 and false binds 0. readEntity turns any nonzero value back into true.
            stmt.bindLong(8, cyclic ? 1L: 0L);
        }
 
        Boolean prForwards = entity.getPrForwards();
        if (prForwards != null) {
            stmt.bindLong(9, prForwards ? 1L: 0L);
        }
 
        Boolean resultByReferenceQuantity = entity.getResultByReferenceQuantity();
        if (resultByReferenceQuantity != null) {
            stmt.bindLong(10, resultByReferenceQuantity ? 1L: 0L);
        }
 
        Double alpha = entity.getAlpha();
        if (alpha != null) {
            // alpha and targetEpsilon go into REAL columns as doubles; a null Double leaves the
            // column NULL.
            stmt.bindDouble(11, alpha);
        }
 
        Double targetEpsilon = entity.getTargetEpsilon();
        if (targetEpsilon != null) {
            stmt.bindDouble(12, targetEpsilon);
        }
 
        Integer ns = entity.getNs();
        if (ns != null) {
            // Integer values widen to long for bindLong. ns, dbVersion and lastMeasureNumber all
            // take this path.
            stmt.bindLong(13, ns);
        }
 
        byte[] userData = entity.getUserData();
        if (userData != null) {
            // userData and environment are stored as BLOBs. Only a null array is skipped; an empty
            // array is bound as it is.
            stmt.bindBlob(14, userData);
        }
 
        byte[] environment = entity.getEnvironment();
        if (environment != null) {
            stmt.bindBlob(15, environment);
        }
 
        Integer dbVersion = entity.getDbVersion();
        if (dbVersion != null) {
            stmt.bindLong(16, dbVersion);
        }
 
        String jsonVersion = entity.getJsonVersion();
        if (jsonVersion != null) {
            // jsonVersion is plain TEXT, bound unchanged.
            stmt.bindString(17, jsonVersion);
        }
 
        Integer lastMeasureNumber = entity.getLastMeasureNumber();
        if (lastMeasureNumber != null) {
            stmt.bindLong(18, lastMeasureNumber);
        }
 
        Long lastFZeit = entity.getLastFZeit();
        if (lastFZeit != null) {
            // lastFZeit and lastTimerStop take the last two bind indices, 19 and 20, which are
            // column positions 18 and 19.
            stmt.bindLong(19, lastFZeit);
        }
 
        Long lastTimerStop = entity.getLastTimerStop();
        if (lastTimerStop != null) {
            stmt.bindLong(20, lastTimerStop);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TimestudyDB entity) {
        // Android SQLiteStatement overload, with the same clearing step and the same index order
        // as the DatabaseStatement version.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Worked example: a new entity with name "A", cyclic false and everything else null binds
        // "A" at index 2 and 0 at index 8 and nothing else. The other eighteen columns stay NULL,
        // including _id, which SQLite then assigns.
        stmt.bindString(2, entity.getName());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
 
        String ozeitFileName = entity.getOzeitFileName();
        if (ozeitFileName != null) {
            stmt.bindString(5, ozeitFileName);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(6, timestamp);
        }
 
        String timeUnit = entity.getDisplayTimeUnit();
        // Same normalisation as the other overload: what reaches the column is
        // getDisplayTimeUnit's result.
        if (timeUnit != null) {
            stmt.bindString(7, timeUnit);
        }
 
        Boolean cyclic = entity.getCyclic();
        if (cyclic != null) {
            stmt.bindLong(8, cyclic ? 1L: 0L);
        }
 
        Boolean prForwards = entity.getPrForwards();
        if (prForwards != null) {
            stmt.bindLong(9, prForwards ? 1L: 0L);
        }
 
        Boolean resultByReferenceQuantity = entity.getResultByReferenceQuantity();
        if (resultByReferenceQuantity != null) {
            stmt.bindLong(10, resultByReferenceQuantity ? 1L: 0L);
        }
 
        Double alpha = entity.getAlpha();
        if (alpha != null) {
            stmt.bindDouble(11, alpha);
        }
 
        Double targetEpsilon = entity.getTargetEpsilon();
        if (targetEpsilon != null) {
            stmt.bindDouble(12, targetEpsilon);
        }
 
        Integer ns = entity.getNs();
        if (ns != null) {
            stmt.bindLong(13, ns);
        }
 
        byte[] userData = entity.getUserData();
        if (userData != null) {
            stmt.bindBlob(14, userData);
        }
 
        byte[] environment = entity.getEnvironment();
        if (environment != null) {
            stmt.bindBlob(15, environment);
        }
 
        Integer dbVersion = entity.getDbVersion();
        if (dbVersion != null) {
            stmt.bindLong(16, dbVersion);
        }
 
        String jsonVersion = entity.getJsonVersion();
        if (jsonVersion != null) {
            stmt.bindString(17, jsonVersion);
        }
 
        Integer lastMeasureNumber = entity.getLastMeasureNumber();
        if (lastMeasureNumber != null) {
            stmt.bindLong(18, lastMeasureNumber);
        }
 
        Long lastFZeit = entity.getLastFZeit();
        if (lastFZeit != null) {
            stmt.bindLong(19, lastFZeit);
        }
 
        Long lastTimerStop = entity.getLastTimerStop();
        if (lastTimerStop != null) {
            stmt.bindLong(20, lastTimerStop);
        }
    }

    @Override
    public Long getKey(TimestudyDB entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public TimestudyDB readEntity(Cursor cursor, int offset) {
        // Arguments go to the TimestudyDB constructor in column order. offset is where this
        // table's first column sits in the cursor row, and it is 0 when the row holds only this
        // table.
        TimestudyDB entity = new TimestudyDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ozeitFileName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // timestamp
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // timeUnit
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // cyclic
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // prForwards
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // resultByReferenceQuantity
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // alpha
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // targetEpsilon
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // ns
            cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13), // userData
            cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14), // environment
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // dbVersion
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // jsonVersion
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // lastMeasureNumber
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // lastFZeit
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19) // lastTimerStop
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TimestudyDB entity, int offset) {
        // Refills an existing entity through setters, using the same offsets as the two-argument
        // version, so a loaded instance can be updated in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOzeitFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimestamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        // setTimeUnit keeps the raw stored value; normalising happens only when the entity is
        // bound again.
        entity.setTimeUnit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Flags are read as shorts and tested against zero. A stored 1 or 2 gives true, 0 gives
        // false, and a NULL column stays null.
        entity.setCyclic(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setPrForwards(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setResultByReferenceQuantity(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setAlpha(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setTargetEpsilon(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setNs(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        // userData goes through setUserData, the setter declared last in TimestudyDB.
        entity.setUserData(cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13));
        entity.setEnvironment(cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14));
        entity.setDbVersion(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setJsonVersion(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLastMeasureNumber(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setLastFZeit(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setLastTimerStop(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
    }
    
    @Override
    protected final Long updateKeyAfterInsert(TimestudyDB entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the rowid SQLite returns is the _id value now stored in
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the column at offset + 0, giving null when the key is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Attaches a loaded entity to the session so it can resolve its relations.
     */
    @Override
    protected final void attachEntity(TimestudyDB entity) {
        // The base class runs its own handling first, then the entity gets the session. Without
        // attach, the entity's relation getters throw DaoException.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    public boolean hasKey(TimestudyDB entity) {
        // False for a new entity whose id is still null; once inserted, the id holds its rowid.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // TimestudyDB has setters for all twenty columns, which updateKeyAfterInsert and the
        // three-argument readEntity need in order to change an existing instance.
        return true;
    }

}
