package so.i18n;

import java.text.MessageFormat;

/**
 * A group's text, with {0}, {1}... filled from the arguments (an Object[], or one value).
 */
public final class IntlFormat {

    private IntlFormat() {
    }

    public static String createMessage(String group, String pattern, Object args) {
        Object[] values = args instanceof Object[] ? (Object[]) args : new Object[]{args};
        return MessageFormat.format(IntlObj.createMessage(group, pattern), values);
    }
}
