/*
 * Runnable that clears the feed adapter's loading flag and then tells the RecyclerView its data
 * changed.
 */
package com.gh.plugin.ui;

import androidx.recyclerview.widget.RecyclerView;

public class NotifyRangeRunnable implements Runnable {
    public final NewsFeedPresenter host;
    public final int positionStart;
    public final int itemCount;

    public NotifyRangeRunnable(NewsFeedPresenter host, int positionStart, int itemCount) {
        this.host = host;
        this.positionStart = positionStart;
        this.itemCount = itemCount;
    }

    @Override
    public void run() {
        host.view.getAdapter().setLoading(false);
        RecyclerView.Adapter adapter = host.view.getAdapter();
        // A null payload rebinds the range in full; the notifyDataSetChanged after it then
        // refreshes every item anyway.
        adapter.notifyItemRangeChanged(positionStart, itemCount, null);

        adapter = host.view.getAdapter();
        adapter.notifyDataSetChanged();
    }
}
