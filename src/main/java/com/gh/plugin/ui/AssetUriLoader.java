package com.gh.plugin.ui;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * Loads data from Uris in the form
 * file:///android_asset/path/to/asset.
 *
 * @param <Data> The type of data that the returned DataFetcher will return (either a ParcelFileDescriptor or an
 *               InputStream).
 */
public class AssetUriLoader<Data> implements ModelLoader {
    public final AssetManager assetManager;
    public final AssetUriLoader.DataFetcherFactory<Data> fetcherFactory;

    /**
     * fetcherFactory fixes the Data type. Each nested factory passes itself here, so one loader
     * class serves both stream and descriptor loading.
     */
    public AssetUriLoader(AssetManager assetManager, AssetUriLoader.DataFetcherFactory<Data> fetcherFactory) {
        this.assetManager = assetManager;
        this.fetcherFactory = fetcherFactory;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        // strip the "file:///android_asset/" prefix
        return new LoadData<>(new ObjectKey(uri), fetcherFactory.buildFetcher(assetManager, uri.toString().substring(22)));
    }

    @Override
    public boolean handles(Object model) {
        Uri uri = (Uri) model;
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    /**
     * Creates fetchers for asset paths.
     *
     * @param <Data> The data type that will be loaded from the created {@link DataFetcher DataFetchers}.
     */
    public interface DataFetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(AssetManager assetManager, String path);
    }

    /**
     * Factory for loading {@link InputStream InputStreams} from Uris for assets.
     */
    public static class AssetStreamFactory
            implements ModelLoaderFactory<Uri, InputStream>, AssetUriLoader.DataFetcherFactory<InputStream> {
        public final android.content.res.AssetManager assetManager;

        public AssetStreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
            return new AssetUriLoader<InputStream>(assetManager, this);
        }

        /**
         * This factory holds only an AssetManager, so there is nothing to release.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(AssetManager assetManager, String path) {
            // Uses the AssetManager passed in rather than this factory's field; through build()
            // they are the same instance.
            return new AssetStreamFetcher(assetManager, path);
        }
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor ParcelFileDescriptors} from Uris for assets.
     */
    public static class AssetDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, AssetUriLoader.DataFetcherFactory<ParcelFileDescriptor> {
        public final AssetManager assetManager;

        public AssetDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(ModelLoaderRegistry multiFactory) {
            return new AssetUriLoader<ParcelFileDescriptor>(assetManager, this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(AssetManager assetManager, String path) {
            return new AssetDescriptorFetcher(assetManager, path);
        }
    }
}
