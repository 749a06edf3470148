/*
 * Serves media store Uris, except those with a path segment equal to "video", by building a
 * thumbnail fetcher over an image query. It does so only when the requested size counts as a
 * thumbnail size, and returns null otherwise. ContentStreamFactory builds one loader from the
 * context it was given.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads {@link InputStream InputStreams} for media store {@link android.net.Uri Uris}
 * that are not videos.
 */
public class ContentUriLoader implements ModelLoader {
    public final Context appContext;

    public ContentUriLoader(Context context) {
        // Stores the application context instead of the passed one, so the loader keeps no
        // reference to a caller's Activity.
        appContext = context.getApplicationContext();
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        if (CompatUtils.isThumbnailSize(width, height)) {
            // The key is built from the Uri alone, so requests for the same Uri at different sizes
            // share one key.
            return new LoadData<>(new ObjectKey(uri), ThumbnailFetcher.create(appContext, uri,
                    new ThumbnailFetcher.ImageQuery(appContext.getContentResolver())));
        }
        // Only thumbnail sizes are served by this loader.
        return null;
    }

    @Override
    public boolean handles(Object model) {
        Uri uri = (Uri) model;
        // Matches "video" only as a whole path segment: ".../video/media/5" is rejected, while a
        // segment such as "videos" does not exclude the Uri.
        return CompatUtils.isMediaStoreUri(uri) && !uri.getPathSegments().contains("video");
    }

    public static class ContentStreamFactory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context appContext;

        public ContentStreamFactory(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
            return new ContentUriLoader(appContext);
        }

        @Override
        public void teardown() {
            // no-op
        }
    }
}
