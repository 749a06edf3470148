/*
 * Adds a HashMap index over EntryMap's entries so getEntry, contains and putIfAbsent find keys by
 * hash.
 */
package com.gh.plugin.ui;

import java.util.HashMap;

public class KeyedCache<K, V> extends EntryMap<K, V> {
    public HashMap<K, EntryMap.Entry<K, V>> entries = new HashMap<>();

    @Override
    public V removeValue(K key) {
        V v = super.removeValue(key);
        entries.remove(key);
        return v;
    }

    @Override
    public EntryMap.Entry<K, V> getEntry(K key) {
        return this.entries.get(key);
    }

    public V putIfAbsent(K key, V value) {
        EntryMap.Entry existedNode = this.entries.get(key);

        if (existedNode != null) {
          // An existing entry is left as is and its value returned; a new key returns null, as
          // does an existing key holding null.
          return (V)existedNode.value;
        }

        this.entries.put(key, createEntry(key, value));
        return null;
    }

    public boolean contains(K key) {
        return this.entries.containsKey(key);
    }
}
