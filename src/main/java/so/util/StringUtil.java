package so.util;

/**
 * String helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null and for a text of blanks only. */
    public static boolean isEmptyString(String s) {
        return s == null || s.trim().isEmpty();
    }
}
