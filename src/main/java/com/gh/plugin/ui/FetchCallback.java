/*
 * Receives the result of one data fetch for an Engine and passes it to the engine's listener. It
 * acts only while request is still the engine's current loadData, so results for a replaced or
 * cleared load are dropped.
 */
package com.gh.plugin.ui;

public class FetchCallback implements DataFetcher.Callback<Object> {
    public final Engine parent;
    public final ModelLoader.LoadData request;

    public FetchCallback(Engine parent, ModelLoader.LoadData request) {
        this.parent = parent;
        this.request = request;
    }

    @Override
    public void onDataReady(final Object result) {
        ModelLoader.LoadData current = parent.loadData;
        // Reference comparison, so a different LoadData with equal contents still counts as stale.
        if (current == null || current != request) {
            return;
        }
        DiskCacheStrategy diskCacheStrategy = parent.decodeJob.diskCacheStrategy;

        // Non-null data whose source the decode job's disk cache strategy allows caching is kept
        // in parent.data, and the listener reschedules. Any other result, including null, goes
        // straight to onResourceReady.
        if (result != null
                && diskCacheStrategy.isDataCacheable(request.fetcher.getDataSource())) {
            parent.data = result;
            parent.listener.reschedule();
        } else {
            parent.listener.onResourceReady(
                    request.sourceKey,
                    result,
                    request.fetcher,
                    request.fetcher.getDataSource(),
                    parent.key);
        }
    }

    @Override
    public void onLoadFailed(Exception e) {
        ModelLoader.LoadData current = parent.loadData;
        if (current == null || current != request) {
            return;
        }

        parent.listener.onLoadFailed(parent.key, e, request.fetcher, request.fetcher.getDataSource());
    }
}
