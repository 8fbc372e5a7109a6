/*
 * Opens the download database. Creation comes from DaoMaster.OpenHelper, and an upgrade adds only
 * the tables missing from the file, leaving existing tables and rows as they are.
 */
package com.mitevex.train.sdjnts.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mitevex.train.sdjnts.uitl.Logger;

import org.greenrobot.greendao.database.Database;

/**
 * 下载数据库的 OpenHelper：建表交给 DaoMaster.OpenHelper；升级时不删表，
 * 只补建新版本里还没有的表，已有的记录全部保留。
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger.e("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " keeping all rows");
        // IF NOT EXISTS skips tables already present, so only whole missing tables are created and
        // existing tables keep their columns.
        DaoMaster.createAllTables(db, true);
    }
}
