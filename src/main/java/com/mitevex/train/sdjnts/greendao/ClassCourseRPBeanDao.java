/*
 * Maps ClassCourseRPBean onto the CLASS_COURSE_RPBEAN table for greenDAO. createTable defines five
 * columns, bindValues writes an entity into an insert or update statement, and readKey and both
 * readEntity forms turn a cursor row back into an entity. All of them share one column order, so
 * the Properties ordinals, the SQL column list, the 1-based bind indexes and the 0-based cursor
 * offsets must change together when a column is added. The transient video list has no column, so
 * it does not survive a save and load.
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
 * DAO for table "CLASS_COURSE_RPBEAN".
*/
public class ClassCourseRPBeanDao extends AbstractDao<ClassCourseRPBean, Long> {

    public static final String TABLENAME = "CLASS_COURSE_RPBEAN";

    /**
     * Properties of entity ClassCourseRPBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary key, and its column is named _id, the name Android cursor
         * adapters look for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyClassId = new Property(1, String.class, "myClassId", false, "MY_CLASS_ID");
        public final static Property CourseId = new Property(2, String.class, "courseId", false, "COURSE_ID");
        public final static Property CourseName = new Property(3, String.class, "courseName", false, "COURSE_NAME");
        public final static Property LearnSpeed = new Property(4, String.class, "learnSpeed", false, "LEARN_SPEED");
    }


    public ClassCourseRPBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ClassCourseRPBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists throws. The upgrade helper
        // passes true so that only missing tables are added.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_COURSE_RPBEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MY_CLASS_ID\" TEXT," + // 1: myClassId
                "\"COURSE_ID\" TEXT," + // 2: courseId
                "\"COURSE_NAME\" TEXT," + // 3: courseName
                "\"LEARN_SPEED\" TEXT);"); // 4: learnSpeed
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassCourseRPBean entity) {
        // The statement is reused, so bindings are cleared first. A null field is simply not bound
        // and must read as SQL NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        // Bind index 1 is _id. Leaving it unbound on insert lets SQLite assign the next rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myClassId = entity.getMyClassId();
        if (myClassId != null) {
            stmt.bindString(2, myClassId);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(3, courseId);
        }
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(4, courseName);
        }
 
        String learnSpeed = entity.getLearnSpeed();
        if (learnSpeed != null) {
            stmt.bindString(5, learnSpeed);
        }
    }

    /**
     * Binds the same values for the raw Android statement type; the two overloads must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassCourseRPBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myClassId = entity.getMyClassId();
        if (myClassId != null) {
            stmt.bindString(2, myClassId);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(3, courseId);
        }
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(4, courseName);
        }
 
        String learnSpeed = entity.getLearnSpeed();
        if (learnSpeed != null) {
            stmt.bindString(5, learnSpeed);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL _id as a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClassCourseRPBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. It is 0 for a plain query and
        // larger when other columns come first; for example, offset 5 reads columns 5 to 9.
        ClassCourseRPBean entity = new ClassCourseRPBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myClassId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // courseId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // courseName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // learnSpeed
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClassCourseRPBean entity, int offset) {
        // Refills an existing instance in place, using the same field order as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyClassId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCourseName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLearnSpeed(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClassCourseRPBean entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so a later save sees hasKey true
        // and updates that row instead of inserting again.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClassCourseRPBean entity) {
        // A null entity yields a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassCourseRPBean entity) {
        // Unlike getKey, this reads from the entity directly, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
