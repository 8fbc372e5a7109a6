/*
 * Holds the schema version and the DAO classes. The constructor registers each DAO so the library
 * builds its config, and newSession passes those configs to a DaoSession. createAllTables creates
 * all three tables, and OpenHelper calls it when the database file is first created. Raising
 * SCHEMA_VERSION makes the platform call onUpgrade in a subclass on the next open.
 */
package com.mitevex.train.sdjnts.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ClassCourseRPBeanDao.createTable(db, ifNotExists);
        ClassInfoDao.createTable(db, ifNotExists);
        VideoDownloadInfoDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ClassCourseRPBeanDao.class);
        registerDaoClass(ClassInfoDao.class);
        registerDaoClass(VideoDownloadInfoDao.class);
    }

    public DaoSession newSession() {
        // The default session uses a Session identity scope, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false here because the database is new; a table that already exists would make this
            // throw.
            createAllTables(db, false);
        }
    }
}
