/*
 * Narrows the fluent option setters and copy methods of BaseOptions by casting each superclass
 * result to RequestOptions, so a chain of calls keeps returning the same class.
 */
package com.gh.plugin.ui;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class RequestOptions extends BaseOptions implements Cloneable {

    @Override
    public RequestOptions applyOptions(Options<?> options) {
        // Each override delegates to super and casts; only this one also declares RequestOptions
        // as its return type, the rest keep Options.
        return (RequestOptions) super.applyOptions(options);
    }

    @Override
    public Options copy() {
        return (RequestOptions) super.copy();
    }

    @Override
    public Options copyBase() {
        return (RequestOptions) super.copyBase();
    }

    @Override
    public Options copyWithDefaults() {
        return (RequestOptions) super.copyWithDefaults();
    }

    @Override
    public Options copyWithFallback() {
        return (RequestOptions) super.copyWithFallback();
    }

    @Override
    public Options copyWithFocus() {
        return (RequestOptions) super.copyWithFocus();
    }

    @Override
    public Options set(OptionKey key, Object obj) {
        return (RequestOptions) super.set(key, obj);
    }

    @Override
    public Options setOnlyIfCached(boolean enabled) {
        return (RequestOptions) super.setOnlyIfCached(enabled);
    }

    @Override
    public Options setDecoder(Decoder decoder) {
        return (RequestOptions) super.setDecoder(decoder);
    }

    @Override
    public Options setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (RequestOptions) super.setDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public Options resize(int width, int height) {
        return (RequestOptions) super.resize(width, height);
    }

    @Override
    public Options setUseAnimation(boolean enabled) {
        return (RequestOptions) super.setUseAnimation(enabled);
    }

    @Override
    public Options setSignature(CacheKey signature) {
        return (RequestOptions) super.setSignature(signature);
    }

    @Override
    public Options setTransformation(Transformation transformation) {
        return (RequestOptions) super.setTransformation(transformation);
    }

    @Override
    public Options setType(Class type) {
        return (RequestOptions) super.setType(type);
    }

    @Override
    public Options lock() {
        // Sets the locked flag directly and returns this without calling super.lock().
        locked = true;
        return this;
    }

    @Override
    public Object clone() {
        // Goes through super.copy() rather than Object.clone(), so the clone is whatever copy
        // produces.
        return (RequestOptions) super.copy();
    }

}
