/*
 * Caches the map's hash code. hashCode computes it once through the parent and keeps it in
 * cachedHash, and every overridden mutator zeroes the field before delegating, so the next
 * hashCode call recomputes it.
 */
package com.gh.plugin.ui;

public final class CachedHashMap<K, V> extends ArrayMap<K, V> {
    public int cachedHash;

    @Override
    public V setValueAt(int index, V value) {
        cachedHash = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public void putAll(AbstractArrayMap<? extends K, ? extends V> array) {
        cachedHash = 0;
        super.putAll(array);
    }

    @Override
    public V removeAt(int index) {
        cachedHash = 0;
        return super.removeAt(index);
    }

    @Override
    public void clear() {
        cachedHash = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        // Zero means not cached, so a map whose real hash is 0 recomputes on every call.
        if (cachedHash != 0) {
            return cachedHash;
        }
        cachedHash = super.hashCode();
        return cachedHash;
    }

    @Override
    public V put(K key, V value) {
        cachedHash = 0;
        return super.put(key, value);
    }
}
