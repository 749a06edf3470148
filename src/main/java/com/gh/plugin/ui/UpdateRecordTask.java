/*
 * A TaskBase that updates the motion_record row on a pool thread. Its main-thread callbacks then
 * patch ScriptManager's record list and name map, notify the record listeners and report to the
 * callback.
 */
package com.gh.plugin.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Writes an edited record over the row with the same created_time, then puts it in the manager in
 * place of the old one. A name already used by another row fails with SQLiteConstraintException.
 */
public class UpdateRecordTask extends TaskExecutors.TaskBase {
    public final ScriptManager owner;
    public final ScriptRecord record;
    public final RecordResultCallback<ScriptRecord> callback;

    public UpdateRecordTask(ScriptManager owner, ScriptRecord record, RecordResultCallback<ScriptRecord> callback) {
        this.owner = owner;
        this.record = record;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        int rowsUpdated;
        try {
            rowsUpdated = database.update("motion_record", LoadRecordsTask.toValues(record),
                    "created_time=?", new String[]{String.valueOf(record.createdTime)});
        } finally {
            // closeDatabase runs even when update throws, balancing the openDatabase above.
            DatabaseManager.getInstance().closeDatabase();
        }
        // No row matched created_time: the thrown DatasetException reaches onFail instead of
        // onSuccess.
        if (rowsUpdated < 1) {
            throw new DatasetException("dataset update item error");
        }
        return null;
    }

    @Override
    public void onSuccess(Object data) {
        int index = ScriptManager.indexOfRecord(owner, record);
        if (index != -1) {
            ScriptRecord old = owner.records.set(index, record);
            // The old name is removed before the new one is put, so a record that keeps its name
            // is still mapped after both steps, while a renamed record loses its old key.
            owner.recordsByName.remove(old.name);
        }
        owner.recordsByName.put(record.name, record);
        // A record not found in the list is still added to the name map, but no list change is
        // reported.
        if (index != -1) {
            owner.recordListeners.onItemsChanged(owner.records, index, index);
        }
        callback.onResult(record);
    }

    @Override
    public void onFail(Throwable throwable) {
        callback.onError(throwable);
    }
}
