/*
 * Runs the callable on the first getValue and caches its result.
 */
package so.util.concurrent;

import java.util.concurrent.Callable;

/**
 * A value computed once, on first use.
 */
public class LazyInit<T> {

    private Callable<T> init;
    private T value;

    public LazyInit(Callable<T> init) {
        this.init = init;
    }

    /**
     * Synchronized so that concurrent first calls run the callable once. The callable is dropped
     * only after it succeeds, so a failure, wrapped in IllegalStateException, is retried on the
     * next call, and a null result is kept.
     */
    public synchronized T getValue() {
        if (init != null) {
            try {
                value = init.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            init = null;
        }
        return value;
    }
}
