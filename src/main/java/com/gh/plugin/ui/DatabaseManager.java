/*
 * A reference-counted holder for one SQLiteDatabase shared through a static holder. Both methods
 * are synchronized on the instance, so the counter and the handle change together across threads.
 */
package com.gh.plugin.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Shares one writable motion-record database between the record tasks. Each openDatabase is paired
 * with a closeDatabase, and the database is closed when the last user lets go of it.
 */
public class DatabaseManager {

    public static class Holder {
        public final static DatabaseManager instance = new DatabaseManager();
    }

    public MotionRecordDbHelper helper;
    public SQLiteDatabase database;
    public int openCount;

    public static DatabaseManager getInstance() {
        return Holder.instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (helper == null) {
            helper = new MotionRecordDbHelper();
        }
        // The handle is opened by the first user, or again whenever it is missing or closed. Open,
        // open gives a count of 2 sharing one handle; close, close then closes it.
        if (openCount++ == 0 || database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // The count never drops below 0, so an extra unmatched close is ignored.
        if (openCount > 0 && --openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
