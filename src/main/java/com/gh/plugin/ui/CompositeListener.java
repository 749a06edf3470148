/*
 * Broadcasts record-list insert, change and removal events to every listener in the public list,
 * in list order; with an empty list each call does nothing.
 */
package com.gh.plugin.ui;

import java.util.ArrayList;
import java.util.List;

public class CompositeListener implements RecordListListener {
    /**
     * Callers add and remove listeners here directly; changing the list from inside a callback
     * during dispatch makes the for-each loop throw ConcurrentModificationException.
     */
    public List<RecordListListener> listeners = new ArrayList<>();

    @Override
    public void onItemsInserted(List<ScriptRecord> list, int position) {
        for (RecordListListener listener : this.listeners) {
            listener.onItemsInserted(list, position);
        }
    }

    @Override
    public void onItemsChanged(List<ScriptRecord> list, int from, int to) {
        for (RecordListListener listener : this.listeners) {
            listener.onItemsChanged(list, from, to);
        }
    }

    /**
     * Tells the listeners that the record at position has been removed from list.
     */
    public void notifyRemoved(List<ScriptRecord> list, int position) {
        onItemsRemoved(list, position);
    }

    @Override
    public void onItemsRemoved(List<ScriptRecord> list, int position) {
        for (RecordListListener listener : this.listeners) {
            listener.onItemsRemoved(list, position);
        }
    }
}
