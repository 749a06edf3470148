/*
 * Transcoder that returns the given resource unchanged and ignores the options; a single shared
 * INSTANCE is declared with a wildcard type.
 */
package com.gh.plugin.ui;

public class IdentityTransformer<Z> implements ResourceTranscoder<Z, Z> {
    public static final IdentityTransformer<?> INSTANCE = new IdentityTransformer<>();

    @Override
    public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
        return toTranscode;
    }
}
