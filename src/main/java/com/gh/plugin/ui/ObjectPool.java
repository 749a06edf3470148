package com.gh.plugin.ui;

/**
 * Pool of object for later reuse. No automatic reaping is done.
 */
public class ObjectPool<T> {
    /** How much objects are there currently?. */
    public int size;
    /** Cached objects. */
    public final Object[] items;

    /**
     * Create a new cache for the given number of objects.
     *
     * @param maxSize   Maximum number of objects in this pool.
     */
    public ObjectPool(int maxSize) {
        // A pool with no slots is rejected at construction.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        items = new Object[maxSize];
    }

    /**
     * Get the most recent object from the pool.
     *
     * @return  Last inserted object. May be {@code null} if the pool is
     *          empty.
     */
    @SuppressWarnings("unchecked")
    public T pop() {
        if (size > 0) {
            // Objects come back last in, first out. The slot is cleared so the pool keeps no
            // reference to an object it has handed out.
            final T instance   = (T) items[--size];
            items[size] = null;
            return instance;
        } else {
            return null;
        }

    }

    /**
     * Put this object in the pool.
     *
     * @param instance  The object to place in the pool.
     *
     * @return  Whereas the object was successfully added to the pool.
     *          This is not the case when the pool is full.
     */
    public boolean push(T instance) {
        // A full pool refuses the object. Duplicates are not checked, and a pushed null later pops
        // just like an empty pool.
        if (size < items.length) {
            items[size]  = instance;
            size++;
            return true;
        } else {
            return false;
        }
    }
}
