/*
 * Keeps script records in a list and in a by-name map, with a composite listener for record
 * changes and a loaded flag. The shared instance is Holder.instance, created when Holder is first
 * used. indexOfRecord locates a record by equals, then by creation time.
 */
package com.gh.plugin.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptManager {

    public static class Holder {
        public final static ScriptManager instance = new ScriptManager();
    }

    public Map<String, ScriptRecord> recordsByName = new HashMap<>();
    public List<ScriptRecord> records = new ArrayList<>();
    public CompositeListener recordListeners = new CompositeListener();

    /**
     * volatile so a write on one thread is seen by reads on others.
     */
    public volatile boolean loaded;

    // Falls back to matching by creation time when the instance is not in the list
    public static int indexOfRecord(ScriptManager manager, ScriptRecord record) {
        int i;
        // Example: a copy of the record at index 2 is missed by indexOf, since ScriptRecord keeps
        // Object.equals, but its matching createdTime returns 2; equal times resolve to the first
        // match.
        if ((i = manager.records.indexOf(record)) == -1) {
            for (i = 0; i < manager.size(); ++i) {
                if (manager.records.get(i).createdTime == record.createdTime) {
                    return i;
                }
            }
            i = -1;
        }
        return i;
    }

    public int size() {
        // A null list counts as empty.
        if (records == null) {
            return 0;
        } else {
            return records.size();
        }
    }

    public boolean hasRecord(String name) {
        return recordsByName.containsKey(name);
    }

}
