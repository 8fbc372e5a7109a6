/*
 * Maps ClassInfo onto CLASS_INFO for greenDAO. The table holds the id, class id, class name,
 * account type and account id. bindValues turns an entity into statement parameters, and readKey
 * and both readEntity forms rebuild it from a cursor row. The property ordinals, the SQL column
 * list, the 1-based bind indexes and the 0-based cursor offsets all follow that one order. The
 * transient course list has no column and does not survive storage.
 */
package com.mitevex.train.sdjnts.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "CLASS_INFO".
*/
public class ClassInfoDao extends AbstractDao<ClassInfo, Long> {

    public static final String TABLENAME = "CLASS_INFO";

    /**
     * Properties of entity ClassInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyClassId = new Property(1, String.class, "myClassId", false, "MY_CLASS_ID");
        public final static Property ClassName = new Property(2, String.class, "className", false, "CLASS_NAME");
        /**
         * accountType is a primitive int, so its column is NOT NULL and the value is always bound
         * and read without a null check.
         */
        public final static Property AccountType = new Property(3, int.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property AccountId = new Property(4, String.class, "accountId", false, "ACCOUNT_ID");
    }


    public ClassInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ClassInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // false is used when the database is first created; true is used by the upgrade helper so
        // that existing tables are skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MY_CLASS_ID\" TEXT," + // 1: myClassId
                "\"CLASS_NAME\" TEXT," + // 2: className
                "\"ACCOUNT_TYPE\" INTEGER NOT NULL ," + // 3: accountType
                "\"ACCOUNT_ID\" TEXT);"); // 4: accountId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassInfo entity) {
        // Bindings are cleared first so that unbound null fields read as NULL rather than carrying
        // over from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myClassId = entity.getMyClassId();
        if (myClassId != null) {
            stmt.bindString(2, myClassId);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
        // Always bound, because an int has no null state; an entity made with the no-argument
        // constructor stores 0 here.
        stmt.bindLong(4, entity.getAccountType());
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(5, accountId);
        }
    }

    /**
     * Same binding for the raw platform statement; it must match the DatabaseStatement version
     * exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myClassId = entity.getMyClassId();
        if (myClassId != null) {
            stmt.bindString(2, myClassId);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
        stmt.bindLong(4, entity.getAccountType());
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(5, accountId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClassInfo readEntity(Cursor cursor, int offset) {
        // For example, a row (7, "c1", NULL, 2, "a9") at offset 0 builds id 7, class id "c1", a
        // null class name, account type 2 and account id "a9".
        ClassInfo entity = new ClassInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myClassId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // className
            cursor.getInt(offset + 3), // accountType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // accountId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClassInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyClassId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Read with getInt and no isNull check, relying on the NOT NULL column.
        entity.setAccountType(cursor.getInt(offset + 3));
        entity.setAccountId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClassInfo entity, long rowId) {
        // Stores the new rowid so that repeated saves update the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClassInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassInfo entity) {
        // Needs a non-null entity. A set id is what marks the entity as already stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
