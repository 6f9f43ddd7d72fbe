package so.kernel.core.format;

/**
 * A text format such as "UN17": the kinds of characters allowed, then the length. U is a letter,
 * made upper case; A a letter; N a digit; ANY any character; any other sign allows itself.
 */
public class TextPatternFormatter {

    private final String kinds;
    private final int charCount;

    public TextPatternFormatter(String pattern) {
        int i = pattern.length();
        while (i > 0 && Character.isDigit(pattern.charAt(i - 1))) {
            i--;
        }
        kinds = pattern.substring(0, i);
        charCount = Integer.parseInt(pattern.substring(i));
    }

    public int getCharCount() {
        return charCount;
    }

    /** The text with the characters that are not allowed left out. */
    public String formatString(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (kinds.equals("ANY") || kinds.indexOf(c) >= 0 && !Character.isLetterOrDigit(c)
                    || kinds.indexOf('A') >= 0 && Character.isLetter(c)
                    || kinds.indexOf('N') >= 0 && Character.isDigit(c)) {
                sb.append(c);
            } else if (kinds.indexOf('U') >= 0 && Character.isLetter(c)) {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
