/*
 * A SimplePool whose acquire and release both run under one shared lock, so neither call
 * interleaves with another on the same pool.
 */
package app.util2;

import androidx.core.util.Pools.SimplePool;

/**
 * Synchronized extension of SimplePool.
 * This one just locks every call.
 */
public class SynchronizedPool<T> extends SimplePool<T> {

    /**
     * A dedicated lock object; both overridden methods synchronize on it rather than on the pool
     * itself.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(T element) {
        synchronized (lock) {
            return super.release(element);
        }
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

}
