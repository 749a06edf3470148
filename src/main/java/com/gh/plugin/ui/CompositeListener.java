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
    public void onItemsInserted(List<DataItem> list, int i) {
        for (ExposureCallback onItemsInserted : this.listeners) {
            onItemsInserted.onItemsInserted(list, i);
        }
    }

    @Override
    public void onItemsRangeInserted(List<DataItem> list, int i, int i2) {
        for (ExposureCallback onItemsRangeInserted : this.listeners) {
            onItemsRangeInserted.onItemsRangeInserted(list, i, i2);
        }
    }

    @Override
    public void onItemsRemoved(List<DataItem> list, int i) {
        for (ExposureCallback onItemsRemoved : this.listeners) {
            onItemsRemoved.onItemsRemoved(list, i);
        }
    }
}
