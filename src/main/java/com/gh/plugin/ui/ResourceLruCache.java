/*
 * LRU memory cache of resources keyed by CacheKey. Each entry is weighed by the resource's own
 * getSize, and evicted resources go to the listener's recycler.
 */
package com.gh.plugin.ui;

public class ResourceLruCache extends LruCache<CacheKey, Resource<?>> implements MemoryCache {
  public MemoryCache.ResourceRemovedListener listener;

  public ResourceLruCache(long size) {
    super(size);
  }

  @Override
  public int getSize(Resource<?> item) {
    // A null entry counts as size 1.
    return item == null ? 1 : item.getSize();
  }

  @Override
  public void onItemEvicted(CacheKey key, Resource<?> item) {
    // Recycling happens only when a listener is set, and the listener is cast to Engine, so it
    // must be an Engine.
    if (listener != null && item != null) {
      ((Engine) listener).resourceRecycler.recycle(item, true);
    }
  }

  public Resource<?> remove(CacheKey key) {
    return super.remove(key);
  }

  public Resource<?> put(CacheKey key, Resource<?> resource) {
    return super.put(key, resource);
  }
}
