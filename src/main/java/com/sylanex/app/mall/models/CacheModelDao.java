/*
 * Persists CacheModel rows in the CACHE_MODEL table through greenDAO, with the same binding and
 * reading pattern as AdModelDao. Key is nullable but unique, Content and Expire are required, and
 * Expire is stored as epoch milliseconds in an INTEGER column. The schema helpers are static and
 * called from DaoMaster; the other methods are AbstractDao callbacks and must keep the column
 * order Id, Key, Content, Expire.
 */
package com.sylanex.app.mall.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CACHE_MODEL".
 */
public class CacheModelDao extends AbstractDao<CacheModel, Long> {

    public static final String TABLENAME = "CACHE_MODEL";

    /**
     * Properties of entity CacheModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property Key = new Property(1, String.class, "Key", false, "KEY");
        public final static Property Content = new Property(2, String.class, "Content", false, "CONTENT");
        /**
         * Ordinal 3 is the cursor offset that readEntity uses; the Date is stored as a long, not
         * as text.
         */
        public final static Property Expire = new Property(3, Date.class, "Expire", false, "EXPIRE");
    }

    public CacheModelDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public CacheModelDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The unique index on KEY keeps one row per non-null key, so inserting a second row with
        // an existing key fails with a constraint error; SQLite still allows several NULL keys.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"KEY\" TEXT," + // 1: Key
                "\"CONTENT\" TEXT NOT NULL ," + // 2: Content
                "\"EXPIRE\" INTEGER NOT NULL );"); // 3: Expire
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CACHE_MODEL_KEY ON \"CACHE_MODEL\"" +
                " (\"KEY\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheModel entity) {
        // Old bindings are cleared because the statement is reused; a null Id or Key stays unbound
        // and is stored as NULL, which lets AUTOINCREMENT assign the Id.
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        String Key = entity.getKey();
        if (Key != null) {
            stmt.bindString(2, Key);
        }
        // Content is bound without a null check, and Android's bindString rejects null with
        // IllegalArgumentException, which matches the NOT NULL column.
        stmt.bindString(3, entity.getContent());
        // Expire is stored as milliseconds since the epoch, so a Date one second after the epoch
        // binds as 1000; a null Expire throws NullPointerException here.
        stmt.bindLong(4, entity.getExpire().getTime());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheModel entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's Database abstraction; any column
        // change must be made in both.
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id.longValue());
        }

        String Key = entity.getKey();
        if (Key != null) {
            stmt.bindString(2, Key);
        }
        stmt.bindString(3, entity.getContent());
        stmt.bindLong(4, entity.getExpire().getTime());
    }

    @Override
    protected final Long updateKeyAfterInsert(CacheModel entity, long rowId) {
        // Copies the rowid SQLite assigned on insert into the entity so it can be updated or
        // deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CacheModel readEntity(Cursor cursor, int offset) {
        // Expire is rebuilt from the stored long, so 1000 comes back as a Date one second after
        // the epoch; Content and Expire skip the isNull checks because their columns are NOT NULL.
        CacheModel entity = new CacheModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Key
                cursor.getString(offset + 2), // Content
                new java.util.Date(cursor.getLong(offset + 3)) // Expire
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CacheModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.getString(offset + 2));
        // Applies the same conversion as the constructing overload, but to an existing instance.
        entity.setExpire(new java.util.Date(cursor.getLong(offset + 3)));
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(CacheModel entity) {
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
    public boolean hasKey(CacheModel entity) {
        // False means the entity was never inserted or its Id was cleared.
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
