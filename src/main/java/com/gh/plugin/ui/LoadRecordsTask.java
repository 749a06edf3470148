/*
 * Loads motion_record rows on the task executor and turns each row into a ScriptRecord with
 * readRecord. On the success callback it replaces the manager's records list and name map with the
 * result and marks the manager loaded. toValues is the inverse mapping used for inserts, so both
 * methods must name the same columns.
 */
package com.gh.plugin.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every saved record from the motion_record table into the manager, in row order, and hands
 * the list to the callback.
 */
public class LoadRecordsTask extends TaskExecutors.TaskBase {
    public final ScriptManager owner;
    public final RecordResultCallback<List<ScriptRecord>> callback;

    public LoadRecordsTask(ScriptManager owner, RecordResultCallback<List<ScriptRecord>> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() {
        List<ScriptRecord> loaded = new ArrayList<>();
        // openDatabase is always paired with closeDatabase in finally, even when the query or a
        // column read throws; try-with-resources closes the cursor before that finally runs.
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // The query asks for all columns with no selection and no order, so rows come back in the
        // table's own order.
        try (Cursor cursor = database.query("motion_record", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                loaded.add(readRecord(cursor));
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return loaded;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object data) {
        List<ScriptRecord> loaded = (List<ScriptRecord>) data;
        // Both collections are cleared first, so a reload replaces the records instead of
        // appending to them.
        owner.records.clear();
        owner.recordsByName.clear();
        for (ScriptRecord record : loaded) {
            owner.records.add(record);
            // If two rows share a name, the map keeps the later one while the list keeps both.
            owner.recordsByName.put(record.name, record);
        }
        // loaded is set only after both collections are filled.
        owner.loaded = true;
        // The callback gets the manager's own list, not the loaded copy, so later inserts show up
        // in it.
        callback.onResult(owner.records);
    }

    @Override
    public void onFail(Throwable throwable) {
        callback.onError(throwable);
    }

    /**
     * Reads the row at the cursor's current position. getColumnIndexOrThrow throws
     * IllegalArgumentException when a column is missing, which stops the whole load loop.
     */
    public static ScriptRecord readRecord(Cursor cursor) {
        ScriptRecord record = new ScriptRecord();
        record.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        record.accRate = cursor.getInt(cursor.getColumnIndexOrThrow("acc_rate"));
        record.loopCount = cursor.getInt(cursor.getColumnIndexOrThrow("loop_count"));
        record.loopInterval = cursor.getInt(cursor.getColumnIndexOrThrow("loop_interval"));
        record.luaFilePath = cursor.getString(cursor.getColumnIndexOrThrow("lua_file_path"));
        record.luaFileSize = cursor.getLong(cursor.getColumnIndexOrThrow("lua_file_size"));
        record.castTime = cursor.getLong(cursor.getColumnIndexOrThrow("cast_time"));
        record.totalCastTime = cursor.getLong(cursor.getColumnIndexOrThrow("total_cast_time"));
        record.motionCount = cursor.getInt(cursor.getColumnIndexOrThrow("motion_count"));
        record.modificationCount = cursor.getInt(cursor.getColumnIndexOrThrow("modification_count"));
        record.modificationTime = cursor.getLong(cursor.getColumnIndexOrThrow("modification_time"));
        record.screenOrientation = cursor.getInt(cursor.getColumnIndexOrThrow("screen_orientation"));
        record.createdTime = cursor.getLong(cursor.getColumnIndexOrThrow("created_time"));
        return record;
    }

    /**
     * The column values of a record, one column per field; the id column is left to SQLite.
     */
    public static ContentValues toValues(ScriptRecord record) {
        ContentValues values = new ContentValues();
        values.put("name", record.name);
        values.put("acc_rate", record.accRate);
        values.put("loop_count", record.loopCount);
        values.put("loop_interval", record.loopInterval);
        values.put("lua_file_path", record.luaFilePath);
        values.put("lua_file_size", record.luaFileSize);
        values.put("cast_time", record.castTime);
        values.put("total_cast_time", record.totalCastTime);
        values.put("motion_count", record.motionCount);
        values.put("modification_count", record.modificationCount);
        values.put("modification_time", record.modificationTime);
        values.put("screen_orientation", record.screenOrientation);
        values.put("created_time", record.createdTime);
        return values;
    }
}
