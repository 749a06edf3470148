/*
 * Configures the image loader. applyOptions sets the loading concurrency and a size-bounded disk
 * cache under the app cache directory. registerComponents maps URL keys to input streams fetched
 * with the shared HTTP client from AppContext.
 */
package com.gh.plugin.main.widget;

import android.content.Context;

import com.gh.plugin.ui.AppContext;
import com.gh.plugin.ui.Builder;
import com.gh.plugin.ui.ContextAwareBase;
import com.gh.plugin.ui.DiskCacheFactory;
import com.gh.plugin.ui.HttpClient;
import com.gh.plugin.ui.ImageLoader;
import com.gh.plugin.ui.Registry;
import com.gh.plugin.ui.UrlKey;
import com.gh.plugin.ui.UrlStreamLoader;

import java.io.File;
import java.io.InputStream;

public class CustomizedGlideModule extends ContextAwareBase {

	@Override
	public void applyOptions(Context context, Builder builder) {
		builder.concurrency = 6;
		// The size limit is 250 * 1024 * 1024 = 262,144,000 bytes. The directory is resolved from
		// AppContext.instance each time getCacheDirectory is called, not when applyOptions runs.
		builder.diskCache = new DiskCacheFactory(
				new DiskCacheFactory.DirectoryProvider() {
					@Override
					public File getCacheDirectory() {
						return new File(
								AppContext.instance.dirs.cacheDir,
								"glideCache");
					}
				}, 250 * 1024 * 1024);
	}

	@Override
	public void registerComponents(Context context, ImageLoader imageLoader,
								   Registry registry) {
		HttpClient httpClient = AppContext.instance.httpClient;
		registry.registry.register(UrlKey.class, InputStream.class,
				new UrlStreamLoader.Factory(httpClient));
	}

}
