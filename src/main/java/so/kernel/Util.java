/*
 * Throws an AssertionError carrying the message when the condition is false, whether or not
 * assertions are enabled.
 */
package so.kernel;

/**
 * Kernel helpers.
 */
public final class Util {

    private Util() {
    }

    public static void _assert(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }
}
