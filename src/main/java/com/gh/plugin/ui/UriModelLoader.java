/*
 * Lets http and https Uris load through a loader for UrlKey. The Uri's string form is wrapped in a
 * UrlKey and the request is passed on unchanged, and the factory gets that inner loader from the
 * registry.
 */
package com.gh.plugin.ui;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriModelLoader<Data> implements ModelLoader {
  public static final Set<String> SUPPORTED_SCHEMES =
      Collections.unmodifiableSet(
          new HashSet<String>(Arrays.asList("http", "https")));

  public final ModelLoader<UrlKey, Data> modelLoader;

  public UriModelLoader(ModelLoader<UrlKey, Data> modelLoader) {
    this.modelLoader = modelLoader;
  }

  @Override
  public LoadData buildLoadData(Object uri, int width, int height,
                                Options options) {
    UrlKey key = new UrlKey(((Uri) uri).toString());
    return modelLoader.buildLoadData(key, width, height, options);
  }

  @Override
  public boolean handles(Object uri) {
    // A Uri with no scheme or with any other scheme is not handled; the argument must be a Uri, or
    // the cast throws.
    return SUPPORTED_SCHEMES.contains(((Uri) uri).getScheme());
  }

  /** Factory for producing {@link UriModelLoader}s that load {@link InputStream}s from http and https {@link Uri}s. */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    @Override
    public void teardown() {

    }

    @Override
    public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
      return new UriModelLoader<>(
          multiFactory.build(UrlKey.class, InputStream.class));
    }
  }

}
