/*
 * Adapts an http or https Uri to a loader keyed by UrlKey. handles accepts only those two schemes,
 * and buildLoadData wraps the Uri's string form in a UrlKey and delegates, passing width, height
 * and options through unchanged. The factory gets the wrapped loader from the registry for the
 * UrlKey-to-InputStream pair.
 */
package com.gh.plugin.ui;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUriLoader implements ModelLoader<Uri, InputStream> {

    public static final Set<String> supportedSchemes = Collections.unmodifiableSet(
            new HashSet<String>(
                    Arrays.asList(
                            "http",
                            "https"
                    )
            )
    );

    public final ModelLoader<UrlKey, InputStream> wrappedLoader;

    public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
            return new HttpUriLoader(multiFactory.build(UrlKey.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }

    public HttpUriLoader(ModelLoader<UrlKey, InputStream> wrappedLoader) {
        this.wrappedLoader = wrappedLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height,
                                               Options options) {
        return wrappedLoader.buildLoadData(new UrlKey(uri.toString()), width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        // A Uri without a scheme yields null, which is not in the set, so it is not handled.
        return supportedSchemes.contains(uri.getScheme());
    }
}
