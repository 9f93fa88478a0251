/*
 * Maps AdModel objects to rows of the AD_MODEL SQLite table through greenDAO. createTable and
 * dropTable are static schema hooks that DaoMaster calls. The instance methods are callbacks from
 * the AbstractDao base: bindValues fills insert and update statements, updateKeyAfterInsert stores
 * the new row id, and readKey and readEntity rebuild entities from a cursor. The column order Id,
 * Code, AppShowTime must match across the table, the Properties ordinals and every bind and read.
 */
package com.sylanex.app.mall.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "AD_MODEL".
 */
public class AdModelDao extends AbstractDao<AdModel, Long> {

    public static final String TABLENAME = "AD_MODEL";

    /**
     * Properties of entity AdModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets that readEntity uses; Id maps to the _id primary
         * key column.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property Code = new Property(1, String.class, "Code", false, "CODE");
        public final static Property AppShowTime = new Property(2, int.class, "AppShowTime", false, "APP_SHOW_TIME");
    }

    public AdModelDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public AdModelDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without ifNotExists, this throws if the table already exists. The unique index on CODE
        // makes a second insert with the same non-null Code fail, while SQLite still allows
        // several rows whose Code is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"CODE\" TEXT," + // 1: Code
                "\"APP_SHOW_TIME\" INTEGER NOT NULL );"); // 2: AppShowTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AD_MODEL_CODE ON \"AD_MODEL\"" +
                " (\"CODE\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdModel entity) {
        // The statement is reused, so old bindings are cleared first; a null Id or Code then
        // leaves its parameter unbound, which SQLite stores as NULL, and a NULL Id lets
        // AUTOINCREMENT pick the key.
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(2, Code);
        }
        // AppShowTime is a primitive int, so it is always bound and satisfies the NOT NULL column;
        // a value of 5 binds as the long 5.
        stmt.bindLong(3, entity.getAppShowTime());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AdModel entity) {
        // Same binding as the SQLiteStatement overload, done through greenDAO's database
        // abstraction; both must change together.
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id.longValue());
        }

        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(2, Code);
        }
        stmt.bindLong(3, entity.getAppShowTime());
    }

    @Override
    protected final Long updateKeyAfterInsert(AdModel entity, long rowId) {
        // The base class passes in the rowid SQLite assigned, which becomes the entity's Id so
        // that later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AdModel readEntity(Cursor cursor, int offset) {
        // AppShowTime is read without an isNull check because its column is NOT NULL; the nullable
        // columns come back as null rather than 0 or an empty string.
        AdModel entity = new AdModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Code
                cursor.getInt(offset + 2) // AppShowTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AdModel entity, int offset) {
        // Refreshes an existing instance in place, using the same column order as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppShowTime(cursor.getInt(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(AdModel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(AdModel entity) {
        // An entity without an Id has not been inserted, unless the caller set one;
        // updateKeyAfterInsert assigns it on insert.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
