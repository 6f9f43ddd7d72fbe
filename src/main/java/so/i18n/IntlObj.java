package so.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts by group: from the group's resource bundle when there is one, else the key itself.
 */
public final class IntlObj {

    private IntlObj() {
    }

    public static String createMessage(String group, String key) {
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(group);
            return bundle.containsKey(key) ? bundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
