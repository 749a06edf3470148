package com.gh.plugin.ui;

import android.graphics.drawable.Drawable;

/**
 * Base target that always reports the original size to size callbacks and keeps the request assigned to it.
 *
 * @param <Z> The type of resource that will be returned.
 */
public abstract class BaseTarget<Z> implements ImageTarget<Z> {

    /**
     * Both dimensions are fixed at Integer.MIN_VALUE, the original-size marker, by the no-argument
     * constructor.
     */
    public final int width;
    public final int height;

    public Request request;

    /**
     * Throws IllegalArgumentException if Pools rejects the original-size marker.
     */
    public BaseTarget() {
        // Integer.MIN_VALUE stands for the original size in both dimensions.
        if (!Pools.isValidDimensions(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                    + " width: " + Integer.MIN_VALUE + " and height: " + Integer.MIN_VALUE);
        }
        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // Answers at once with the fixed size, so callers never wait for a measurement.
        cb.onSizeReady(width, height);
    }

    /**
     * Nothing to remove, because getSize calls back immediately and keeps nothing.
     */
    @Override
    public final void removeSizeCallback(SizeReadyCallback cb) {
        // Do nothing, we never retain a reference to the callback.
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public final Request getRequest() {
        return request;
    }

    @Override
    public void onStart() {
        //do nothing
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        //do nothing
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        //do nothing
    }

    @Override
    public void onStop() {
        //do nothing
    }

    @Override
    public void onDestroy() {
        //do nothing
    }
}
