package com.gh.plugin.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each callback out to every listener in list order. An empty list makes each call a no-op. A
 * listener that throws stops the remaining ones.
 */
public class CompositeListener implements ExposureCallback {
    public List<ExposureCallback> listeners = new ArrayList<>();

    @Override
    public void onItemsInserted(List<ScriptRecord> list, int i) {
        for (ExposureCallback onItemsInserted : this.listeners) {
            onItemsInserted.onItemsInserted(list, i);
        }
    }

    @Override
    public void onItemsRangeInserted(List<ScriptRecord> list, int i, int i2) {
        for (ExposureCallback onItemsRangeInserted : this.listeners) {
            onItemsRangeInserted.onItemsRangeInserted(list, i, i2);
        }
    }

    /**
     * Tells the listeners that the record at position has been removed from list.
     */
    public void restore(List<ScriptRecord> list, int position) {
        onItemsRemoved(list, position);
    }

    @Override
    public void onItemsRemoved(List<ScriptRecord> list, int i) {
        for (ExposureCallback onItemsRemoved : this.listeners) {
            onItemsRemoved.onItemsRemoved(list, i);
        }
    }
}
