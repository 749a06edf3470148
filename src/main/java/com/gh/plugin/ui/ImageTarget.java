/*
 * Contract for the destination of a loaded resource of type R. It receives placeholder, failure,
 * ready and cleared events, keeps its Request, and reports its size through a removable
 * SizeReadyCallback.
 */
package com.gh.plugin.ui;

import android.graphics.drawable.Drawable;

public interface ImageTarget<R> extends LifecycleListener {

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable drawable);

    void onResourceReady(R resource, Result<? super R> result);

    void onLoadCleared(Drawable placeholder);

    void setRequest(Request request);

    Request getRequest();

    void getSize(SizeReadyCallback cb);

    void removeSizeCallback(SizeReadyCallback cb);
}
