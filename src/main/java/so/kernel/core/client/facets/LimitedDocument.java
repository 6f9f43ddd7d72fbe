package so.kernel.core.client.facets;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import so.kernel.core.format.TextPatternFormatter;

/**
 * A text document that keeps only the characters of its format, up to its length.
 */
public class LimitedDocument extends PlainDocument {

    /** Characters allowed by kind: 0 a code, 1 a place name, 3 a phone number, 4 an e-mail address. */
    private static final String[] KINDS = {"AN", "A -.'", "", "N+ -()/", "AN@.-_+"};

    private final TextPatternFormatter format;

    public LimitedDocument(int maxLength, int kind) {
        this(new TextPatternFormatter((kind < KINDS.length && !KINDS[kind].isEmpty() ? KINDS[kind] : "ANY") + maxLength));
    }

    public LimitedDocument(TextPatternFormatter format) {
        this.format = format;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        String text = format.formatString(str);
        int rest = format.getCharCount() - getLength();
        if (rest > 0) {
            super.insertString(offs, text.length() > rest ? text.substring(0, rest) : text, a);
        }
    }
}
