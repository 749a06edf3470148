/*
 * Identifies a decoded, transformed resource in the cache by source key, signature, target size,
 * transformation, decoded class and options. equals and hashCode compare these fields in memory,
 * while updateDigest feeds them into a MessageDigest to build a persistent key. A static LRU
 * shares the byte form of class names across keys, so repeated digests reuse it.
 */
package com.gh.plugin.ui;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class ResourceCacheKey implements CacheKey {

    public static final LruCache<Class<?>, byte[]> CLASS_CACHE = new LruCache<>(50L);
    public final ArrayPool arrayPool;
    public final CacheKey sourceKey;
    public final CacheKey signature;
    public final int width;
    public final int height;
    public final Class<?> decodedResourceClass;
    public final Transformation<?> transformation;
    public final Options options;

    public ResourceCacheKey(
            ArrayPool arrayPool,
            CacheKey sourceKey,
            CacheKey signature,
            int width,
            int height,
            Transformation<?> transformation,
            Class<?> decodedResourceClass,
            Options options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.decodedResourceClass = decodedResourceClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ResourceCacheKey) {
            ResourceCacheKey other = (ResourceCacheKey) o;
            // Only transformation may be null; the other object fields are dereferenced directly.
            return height == other.height
                    && width == other.width
                    && Pools.bothNullOrEqual(transformation, other.transformation)
                    && decodedResourceClass.equals(other.decodedResourceClass)
                    && sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature)
                    && options.equals(other.options);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        // Skipping a null transformation keeps the hash consistent with equals, where two null
        // transformations count as equal.
        if (transformation != null) {
            result = 31 * result + transformation.hashCode();
        }
        result = 31 * result + decodedResourceClass.hashCode();
        result = 31 * result + options.hashCode();
        return result;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // An 8-byte buffer from the pool holds width then height as big-endian ints, so 100 by 200
        // gives 00 00 00 64 00 00 00 C8.
        byte[] size = arrayPool.getExact(8, byte[].class);
        ByteBuffer.wrap(size).putInt(width).putInt(height).array();
        // The order signature, source key, size, transformation, options, class name defines the
        // digest; reordering it changes every key, and stored entries would no longer match.
        signature.updateDigest(messageDigest);
        sourceKey.updateDigest(messageDigest);
        messageDigest.update(size);
        if (transformation != null) {
            transformation.updateDigest(messageDigest);
        }
        options.updateDigest(messageDigest);
        byte[] resourceClassBytes = CLASS_CACHE.get(decodedResourceClass);
        // On a miss, the class name's bytes are computed once and cached for later keys.
        if (resourceClassBytes == null) {
            resourceClassBytes = decodedResourceClass.getName().getBytes(CHARSET);
            CLASS_CACHE.put(decodedResourceClass, resourceClassBytes);
        }
        messageDigest.update(resourceClassBytes);

        // The buffer goes back to the pool only after the digest has consumed it.
        arrayPool.put(size);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ResourceCacheKey{sourceKey=").append(sourceKey);
        b.append(", signature=").append(signature);
        b.append(", width=").append(width);
        b.append(", height=").append(height);
        b.append(", decodedResourceClass=").append(decodedResourceClass);
        b.append(", transformation='").append(transformation).append('\'');
        b.append(", options=").append(options);
        b.append('}');
        return b.toString();
    }

}
