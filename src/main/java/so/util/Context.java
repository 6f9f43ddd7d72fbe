/*
 * Gives each thread its own Context, created on the first getThreadContext call, holding a
 * string-keyed map that other threads never see.
 */
package so.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the current thread.
 */
public class Context {

    private static final ThreadLocal<Context> CONTEXT = ThreadLocal.withInitial(Context::new);

    private final Map<String, Object> values = new HashMap<>();

    public static Context getThreadContext() {
        return CONTEXT.get();
    }

    /** A null value removes the key. */
    public void setValue(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public <T> T getValue(String key, Class<T> type) {
        // A missing key gives null; a value of another type throws ClassCastException.
        return type.cast(values.get(key));
    }
}
