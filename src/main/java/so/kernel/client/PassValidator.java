/*
 * Checks a password against policy attributes read from a directory Attributes set. acceptPass
 * runs the checks in a fixed order: minimum and maximum length, the four required kinds of
 * character, then the banned words. The first failure becomes the stored error message and no
 * later check runs. The word list loads once, shared by every instance.
 */
package so.kernel.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.function.IntPredicate;
import java.util.stream.Collectors;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import so.i18n.IntlFormat;

/**
 * Checks a password against an account's policy: PMIN and PMAX (its length), CDT, CLC, CUC and
 * CSY (a digit, a lower and an upper case letter, a symbol required), DWH (no word of the word
 * list words.txt inside it).
 */
public class PassValidator {

    /**
     * Loaded when the class loads, with lines trimmed and blank lines dropped.
     */
    private static final List<String> WORDS = words();

    private final Attributes policy;
    private String errorMessage;

    public PassValidator(Attributes policy) {
        this.policy = policy;
    }

    private static List<String> words() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PassValidator.class.getResourceAsStream("words.txt"), StandardCharsets.UTF_8))) {
            return in.lines().map(String::trim).filter(w -> !w.isEmpty()).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean acceptPass(char[] password) {
        // Each call replaces the message, so getErrorMessage describes only the last password.
        errorMessage = check(new String(password));
        return errorMessage == null;
    }

    /** Why the last password was refused, or null. */
    public String getErrorMessage() {
        return errorMessage;
    }

    private String check(String password) {
        // A missing or blank attribute reads as 0, which asks for no minimum, and a PMAX of 0 sets
        // no maximum.
        int min = number("PMIN");
        int max = number("PMAX");
        if (password.length() < min) {
            return message("The password must have at least {0} characters.", min);
        }
        if (max > 0 && password.length() > max) {
            return message("The password may have at most {0} characters.", max);
        }
        // classes and tests are matched by index: CDT with digits, through CSY with symbols.
        String[][] classes = {{"CDT", "a digit"}, {"CLC", "a lower case letter"}, {"CUC", "an upper case letter"},
                {"CSY", "a symbol"}};
        IntPredicate[] tests = {Character::isDigit, Character::isLowerCase, Character::isUpperCase,
                c -> !Character.isLetterOrDigit(c)};
        for (int i = 0; i < tests.length; i++) {
            if (flag(classes[i][0]) && password.chars().noneMatch(tests[i])) {
                return message("The password must contain {0}.", classes[i][1]);
            }
        }
        if (flag("DWH")) {
            // Only the password is lower-cased, so a word matches only as far as the list holds it
            // in lower case; Locale.ROOT keeps the result the same in every locale.
            String lower = password.toLowerCase(Locale.ROOT);
            for (String word : WORDS) {
                if (lower.contains(word)) {
                    return message("The password must not contain the word {0}.", word);
                }
            }
        }
        return null;
    }

    private static String message(String pattern, Object arg) {
        return IntlFormat.createMessage("Usr", pattern, arg);
    }

    private Object value(String name) {
        Attribute a = policy.get(name);
        try {
            return a == null ? null : a.get();
        } catch (NamingException e) {
            return null;
        }
    }

    private int number(String name) {
        Object v = value(name);
        // Values are trimmed before parsing; a value that is not a whole number throws
        // NumberFormatException.
        return v == null || v.toString().isBlank() ? 0 : Integer.parseInt(v.toString().trim());
    }

    private boolean flag(String name) {
        Object v = value(name);
        // Only Boolean.TRUE or a non-zero Number turn a check on; a String such as "1" leaves it
        // off.
        return Boolean.TRUE.equals(v) || v instanceof Number && ((Number) v).intValue() != 0;
    }
}
