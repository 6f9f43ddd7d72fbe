package so.util;

import java.util.Hashtable;

/**
 * A table keyed by int.
 */
public class HashtableInt<V> extends Hashtable<Integer, V> {
}
