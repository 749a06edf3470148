/*
 * Runs the insert on the task executor and updates the manager's in-memory records only after the
 * row is written, on the success callback. A failed insert leaves the manager untouched and goes
 * to the callback's onError.
 */
package com.gh.plugin.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Adds a newly saved record as a row of motion_record and appends it to the manager. insertOrThrow
 * lets a duplicate name fail with SQLiteConstraintException, which the save dialog shows.
 */
public class InsertRecordTask extends TaskExecutors.TaskBase {
    public final ScriptManager owner;
    public final ScriptRecord record;
    public final RecordResultCallback<ScriptRecord> callback;

    public InsertRecordTask(ScriptManager owner, ScriptRecord record, RecordResultCallback<ScriptRecord> callback) {
        this.owner = owner;
        this.record = record;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            // The column values come from LoadRecordsTask.toValues, so inserted and loaded rows
            // use the same columns; finally closes the database even when the insert throws.
            database.insertOrThrow("motion_record", null, LoadRecordsTask.toValues(record));
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return null;
    }

    @Override
    public void onSuccess(Object data) {
        owner.records.add(record);
        owner.recordsByName.put(record.name, record);
        // The new record is last in records, so its position is size - 1.
        owner.recordListeners.onItemsInserted(owner.records, owner.records.size() - 1);
        callback.onResult(record);
    }

    @Override
    public void onFail(Throwable throwable) {
        callback.onError(throwable);
    }
}
