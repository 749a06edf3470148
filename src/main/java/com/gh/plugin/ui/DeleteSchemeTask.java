/*
 * Deletes a saved record from the motion_record table by its creation time, then drops it from the
 * owner's in-memory list and name map. doInBackground does the database work and the list removal,
 * and stores the removed position in index. onSuccess uses that index to notify the owner's
 * listeners and report the record, and onFail passes any thrown error to the callback.
 */
package com.gh.plugin.ui;

import android.database.sqlite.SQLiteDatabase;

public class DeleteSchemeTask extends TaskExecutors.TaskBase {
    public final ScriptManager owner;
    public final ScriptRecord record;
    public final RecordResultCallback<ScriptRecord> callback;

    public int index;
    public boolean deleted;

    public DeleteSchemeTask(ScriptManager owner
            , ScriptRecord record
            , RecordResultCallback<ScriptRecord> callback
    ) {
        this.owner = owner;
        this.record = record;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() {
        // Rows are matched by created_time alone, so every row sharing this timestamp is deleted
        // in one statement.
        long createdTime = record.createdTime;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        int rowsDeleted;
        try {
            rowsDeleted = database.delete("motion_record", "created_time=?", new String[]{String.valueOf(createdTime)});
            database.setTransactionSuccessful();
        } finally {
            // The transaction is ended and the database closed even when delete throws; in that
            // case the error propagates before the in-memory lists are touched.
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        deleted = rowsDeleted > 0;
        // When no row is deleted, the in-memory lists stay as they were and onFail gets the
        // exception.
        if (!deleted) {
            throw new DatasetException("dataset delete item error");
        }

        index = ScriptManager.indexOfRecord(owner, record);
        owner.records.remove(index);
        owner.recordsByName.remove(record.name);

        return null;
    }

    @Override
    public void onSuccess(Object data) {
        // Uses the index computed before removal so the listeners know where the record was.
        owner.recordListeners.notifyRemoved(owner.records, index);
        callback.onResult(record);
    }

    @Override
    public void onFail(Throwable throwable) {
        callback.onError(throwable);
    }

}
