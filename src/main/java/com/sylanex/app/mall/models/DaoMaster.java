package com.sylanex.app.mall.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raise this when a table or column changes. DevOpenHelper then drops and recreates every
     * table, and all stored rows are lost.
     */
    public static final int SCHEMA_VERSION = 2;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO must be registered here. If one is missing, building a DaoSession fails at its
        // config lookup.
        registerDaoClass(AdModelDao.class);
        registerDaoClass(CacheModelDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Drops every table on the given DB. Use with {@link DevOpenHelper} for convenience.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // The order is free, because the two tables have no foreign keys between them.
        AdModelDao.dropTable(db, ifExists);
        CacheModelDao.dropTable(db, ifExists);
    }

    /**
     * Creates every table on the given DB. Use with {@link DevOpenHelper} for convenience.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdModelDao.createTable(db, ifNotExists);
        CacheModelDao.createTable(db, ifNotExists);
    }

    /**
     * Base class for custom database helper. Create subclass with {@link Context} in constructor. Override
     * {@link #onCreate} to execute your own database schema initialization, e.g. for inserts.
     */
    public abstract static class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // This passes false because onCreate runs only on a fresh database, where the tables
            // cannot exist yet.
            createAllTables(db, false);
        }
    }

    /**
     * Helper for clients and/or testing. Drops all tables on DB upgrade, like the name suggests. Obviously, data in the
     * DB is lost when the DB schema is upgraded. Use only when you are ok with data loss or your data is managed
     * otherwise.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true, so the upgrade still works if a table was never created.
            dropAllTables(db, true);
            // Tables are recreated at the current SCHEMA_VERSION, and all earlier rows are gone.
            onCreate(db);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development. Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Each call builds a new helper and master. DevOpenHelper wipes all data on a schema
        // upgrade.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}
