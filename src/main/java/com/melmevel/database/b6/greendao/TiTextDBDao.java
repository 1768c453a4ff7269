/*
 * Maps TiTextDB entities to the seven-column TI_TEXT_DB table for greenDAO. Properties ordinals
 * equal cursor positions, and statement indices are one higher. bindValues copies an entity into a
 * statement, the two readEntity methods build or refresh one from a cursor at an offset, and
 * updateKeyAfterInsert writes the generated row id back. listByTimestudyId shares one lazily built
 * query through per-thread copies, and each attached entity receives the session so its lazy
 * getters work.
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

public class TiTextDBDao extends AbstractDao<TiTextDB, Long> {

    public static final String TABLENAME = "TI_TEXT_DB";

    /**
     * Keeps the session so attachEntity can pass it to entities.
     */
    public TiTextDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * IF NOT EXISTS makes repeated creation harmless. Only TIMESTUDY_ID is NOT NULL, and _id as
     * INTEGER PRIMARY KEY aliases SQLite's row id.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TI_TEXT_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TEXT\" TEXT," + // 2: text
                "\"ALPHA_CODE\" TEXT," + // 3: alphaCode
                "\"USER_DATA\" BLOB," + // 4: userData
                "\"ENVIRONMENT\" BLOB," + // 5: environment
                "\"TIMESTUDY_ID\" INTEGER NOT NULL );"); // 6: timestudyId
    }

    /**
     * Ordinals match readEntity's cursor positions relative to offset. UserData and Environment
     * are BLOB columns typed byte[].
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Text = new Property(2, String.class, "text", false, "TEXT");
        public static final Property AlphaCode = new Property(3, String.class, "alphaCode", false, "ALPHA_CODE");
        public static final Property UserData = new Property(4, byte[].class, "userData", false, "USER_DATA");
        public static final Property Environment = new Property(5, byte[].class, "environment", false, "ENVIRONMENT");
        public static final Property TimestudyId = new Property(6, long.class, "timestudyId", false, "TIMESTUDY_ID");
    }

    /**
     * Shared template for listByTimestudyId, built once under the DAO lock.
     */
    private Query<TiTextDB> query;
    private DaoSession daoSession;

    /**
     * Returns the rows with the given TIMESTUDY_ID ordered by _id ascending, or an empty list.
     */
    public List<TiTextDB> listByTimestudyId(long timestudyId) {
        synchronized (this) {
            if (query == null) {
                QueryBuilder<TiTextDB> queryBuilder = queryBuilder();
                // Placeholder for parameter 0. Each call sets the real id on its own thread's
                // copy.
                queryBuilder.where(Properties.TimestudyId.eq(null));
                queryBuilder.orderRaw("T.'_id' ASC");
                query = queryBuilder.build();
            }
        }
        // Per-thread copy, so concurrent callers do not overwrite each other's parameter.
        Query<TiTextDB> query = this.query.forCurrentThread();
        query.setParameter(0, timestudyId);
        return query.list();
    }

    /**
     * Hands this session to each entity the base class attaches, which enables the entity's lazy
     * getters and update.
     */
    @Override
    protected final void attachEntity(TiTextDB entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TiTextDB entity) {
        return entity != null ? entity.getId(): null;
    }

    /** @inheritdoc */
    @Override
    public TiTextDB readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull, so NULL becomes null rather than a value.
        // offset lets the same code read these columns after another table's columns in a joined
        // row.
        TiTextDB entity = new TiTextDB(
                cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null: cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null: cursor.getString(offset + 2), // text
                cursor.isNull(offset + 3) ? null: cursor.getString(offset + 3), // alphaCode
                cursor.isNull(offset + 4) ? null: cursor.getBlob(offset + 4), // userData
                cursor.isNull(offset + 5) ? null: cursor.getBlob(offset + 5), // environment
                cursor.getLong(offset + 6) // timestudyId
        );
        return entity;
    }

    /**
     * Refreshes an existing instance field by field, in the same column order as the
     * constructor-based variant.
     */
    @Override
    public void readEntity(Cursor cursor, TiTextDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null: cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null: cursor.getString(offset + 2));
        entity.setAlphaCode(cursor.isNull(offset + 3) ? null: cursor.getString(offset + 3));
        entity.setUserData(cursor.isNull(offset + 4) ? null: cursor.getBlob(offset + 4));
        entity.setEnvironment(cursor.isNull(offset + 5) ? null: cursor.getBlob(offset + 5));
        // Read without a null check because TIMESTUDY_ID is NOT NULL.
        entity.setTimestudyId(cursor.getLong(offset + 6));
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id, giving the key without building the entity.
        return cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TiTextDB entity, long rowId) {
        // The row id becomes _id because _id is the INTEGER PRIMARY KEY. Afterwards hasKey returns
        // true.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Binds fields to 1-based parameters in column order, from _id at 1 to TIMESTUDY_ID at 7.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TiTextDB entity) {
        // Clears values left from a previous row, so skipped null fields stay NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving id unbound on insert lets SQLite choose the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String alphaCode = entity.getAlphaCode();
        if (alphaCode != null) {
            stmt.bindString(4, alphaCode);
        }

        byte[] userData = entity.getUserData();
        if (userData != null) {
            stmt.bindBlob(5, userData);
        }

        byte[] environment = entity.getEnvironment();
        if (environment != null) {
            stmt.bindBlob(6, environment);
        }
        stmt.bindLong(7, entity.getTimestudyId());
    }

    /**
     * Same bindings for the platform SQLiteStatement. Keep both overloads in step when columns
     * change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TiTextDB entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String alphaCode = entity.getAlphaCode();
        if (alphaCode != null) {
            stmt.bindString(4, alphaCode);
        }

        byte[] userData = entity.getUserData();
        if (userData != null) {
            stmt.bindBlob(5, userData);
        }

        byte[] environment = entity.getEnvironment();
        if (environment != null) {
            stmt.bindBlob(6, environment);
        }
        stmt.bindLong(7, entity.getTimestudyId());
    }

    /**
     * True once an id has been set by the caller or after insert.
     */
    @Override
    public boolean hasKey(TiTextDB entity) {
        return entity.getId() != null;
    }

    /**
     * Allows update calls on these entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
