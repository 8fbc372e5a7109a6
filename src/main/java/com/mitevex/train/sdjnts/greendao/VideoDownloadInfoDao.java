/*
 * Maps VideoDownloadInfo onto VIDEO_DOWNLOAD_INFO for greenDAO. createTable defines nine columns,
 * bindValues writes an entity into statement parameters, and readKey and both readEntity forms
 * rebuild it from a cursor row. All of them share one column order, seen in the Properties
 * ordinals, the SQL list, the 1-based bind indexes and the 0-based cursor offsets. state and
 * progress are primitive ints, so their columns are NOT NULL and they are bound and read without
 * null checks.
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
 * DAO for table "VIDEO_DOWNLOAD_INFO".
*/
public class VideoDownloadInfoDao extends AbstractDao<VideoDownloadInfo, Long> {

    public static final String TABLENAME = "VIDEO_DOWNLOAD_INFO";

    /**
     * Properties of entity VideoDownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The property index equals the cursor offset for a row read from offset 0 and is one less
         * than the statement bind index; for example, State is property 7 and bind 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property MyClassId = new Property(3, String.class, "myClassId", false, "MY_CLASS_ID");
        public final static Property CourseId = new Property(4, String.class, "courseId", false, "COURSE_ID");
        public final static Property MyClassCourseVideoId = new Property(5, String.class, "myClassCourseVideoId", false, "MY_CLASS_COURSE_VIDEO_ID");
        public final static Property AccountId = new Property(6, String.class, "accountId", false, "ACCOUNT_ID");
        /**
         * Holds one of the entity's STATE_ constants as a plain integer. Stored rows keep these
         * numbers, so the codes must not be renumbered once rows exist.
         */
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property Progress = new Property(8, int.class, "progress", false, "PROGRESS");
    }


    public VideoDownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public VideoDownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists chooses between failing on an existing table, as on first creation, and
        // skipping it, as in the upgrade helper.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_DOWNLOAD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VID\" TEXT," + // 1: vid
                "\"TITLE\" TEXT," + // 2: title
                "\"MY_CLASS_ID\" TEXT," + // 3: myClassId
                "\"COURSE_ID\" TEXT," + // 4: courseId
                "\"MY_CLASS_COURSE_VIDEO_ID\" TEXT," + // 5: myClassCourseVideoId
                "\"ACCOUNT_ID\" TEXT," + // 6: accountId
                "\"STATE\" INTEGER NOT NULL ," + // 7: state
                "\"PROGRESS\" INTEGER NOT NULL );"); // 8: progress
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoDownloadInfo entity) {
        // Clearing first ensures that nullable text fields left unbound read as NULL instead of
        // values from a previously bound entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving _id unbound on insert lets AUTOINCREMENT assign a rowid never used before in
        // this table.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String myClassId = entity.getMyClassId();
        if (myClassId != null) {
            stmt.bindString(4, myClassId);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(5, courseId);
        }
 
        String myClassCourseVideoId = entity.getMyClassCourseVideoId();
        if (myClassCourseVideoId != null) {
            stmt.bindString(6, myClassCourseVideoId);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(7, accountId);
        }
        // Always bound, so a freshly constructed entity stores state 0 and progress 0, which is
        // STATE_WAIT at 0 percent.
        stmt.bindLong(8, entity.getState());
        stmt.bindLong(9, entity.getProgress());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoDownloadInfo entity) {
        // Same binding for the raw platform statement; any column change must be made in both
        // overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String myClassId = entity.getMyClassId();
        if (myClassId != null) {
            stmt.bindString(4, myClassId);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(5, courseId);
        }
 
        String myClassCourseVideoId = entity.getMyClassCourseVideoId();
        if (myClassCourseVideoId != null) {
            stmt.bindString(6, myClassCourseVideoId);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(7, accountId);
        }
        stmt.bindLong(8, entity.getState());
        stmt.bindLong(9, entity.getProgress());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL _id as a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoDownloadInfo readEntity(Cursor cursor, int offset) {
        // For example, a row (4, "v1", "Intro", "c1", "k2", "m3", "a9", 1, 37) at offset 0 becomes
        // id 4, vid "v1", title "Intro", class "c1", course "k2", course video "m3", account "a9",
        // state 1 (STATE_LOADING) and progress 37.
        VideoDownloadInfo entity = new VideoDownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // myClassId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // courseId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // myClassCourseVideoId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // accountId
            cursor.getInt(offset + 7), // state
            cursor.getInt(offset + 8) // progress
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoDownloadInfo entity, int offset) {
        // Refills an existing instance with the same mapping as the constructor form, so a held
        // reference picks up the stored state and progress.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMyClassId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCourseId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMyClassCourseVideoId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAccountId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // state and progress use getInt with no isNull check, relying on their NOT NULL columns.
        entity.setState(cursor.getInt(offset + 7));
        entity.setProgress(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoDownloadInfo entity, long rowId) {
        // Copies the new rowid into the entity; without it, a second save would insert another row
        // instead of updating this one.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoDownloadInfo entity) {
        // A null entity yields a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoDownloadInfo entity) {
        // Needs a non-null entity. A set id is what marks the entity as already stored, so a save
        // updates it rather than inserting.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
