/*
 * Maps User objects to and from the USER table for greenDAO's AbstractDao, which calls these
 * overrides. createTable builds the schema, bindValues copies fields into insert and update
 * statements, readEntity and readKey rebuild objects from cursor rows, and updateKeyAfterInsert
 * stores the generated row id in the entity. The Properties ordinals fix the column order, and
 * statement bind indexes (ordinal plus one) and cursor reads (offset plus ordinal) follow it, so
 * all three must change together when a column is added or moved.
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
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Properties of entity User.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Ordinal 0 maps to the primary key column "_id"; the remaining ordinals give the column
         * positions that bindValues and readEntity rely on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true,
                "_id");

        public final static Property Name = new Property(1, String.class, "name", false,
                "NAME");

        public final static Property Password = new Property(2, String.class, "password",
                false, "PASSWORD");

        public final static Property Role = new Property(3, int.class, "role", false,
                "ROLE");

        public final static Property Email = new Property(4, String.class, "email",
                false, "EMAIL");

        public final static Property Description = new Property(5, String.class, "description",
                false, "DESCRIPTION");
    }

    public static final String TABLENAME = "USER";

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, SQLite skips the statement when the table already exists; with
        // false, the same call fails in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";

        // NAME and ROLE are NOT NULL, which matches bindValues always binding them; "_id" INTEGER
        // PRIMARY KEY lets SQLite assign a row id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"PASSWORD\" TEXT," + // 2: password
                "\"ROLE\" INTEGER NOT NULL ," + // 3: role
                "\"EMAIL\" TEXT," + // 4: email
                "\"DESCRIPTION\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing is required because null fields are skipped rather than bound; on a reused
        // statement the previous entity's value would otherwise stay in that slot and be written
        // instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An id left unbound is written as NULL, so SQLite assigns the next row id and
            // updateKeyAfterInsert receives it.
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        // Role is a primitive int and is always bound, so a user without a role is stored as 0,
        // not NULL.
        stmt.bindLong(4, entity.getRole());

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, User entity) {
        // Same mapping as the DatabaseStatement variant, used on the plain SQLiteStatement path;
        // both must stay identical when columns change.
        statement.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
        statement.bindString(2, entity.getName());

        String password = entity.getPassword();
        if (password != null) {
            statement.bindString(3, password);
        }
        statement.bindLong(4, entity.getRole());

        String email = entity.getEmail();
        if (email != null) {
            statement.bindString(5, email);
        }

        String description = entity.getDescription();
        if (description != null) {
            statement.bindString(6, description);
        }
    }

    @Override
    public Long getKey(User entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor row; name is read without a
        // null check because the NAME column is NOT NULL.
        User entity = new User( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
                cursor.getInt(offset + 3), // role
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // description
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructor-based
        // variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRole(cursor.getInt(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row whose _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // SQLite's generated row id is written back to the entity, so hasKey reports true
        // afterwards and getKey returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }

}
