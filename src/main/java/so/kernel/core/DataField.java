package so.kernel.core;

import java.beans.PropertyVetoException;
import java.util.List;

/**
 * A field of a document: one content value.
 */
public class DataField extends Data implements MessageDestination {

    private AttachedFinderInfo attachedFinder;

    public DataField(String name) {
        super(name);
    }

    public DataField(String name, Object content) {
        super(name);
        tryToSetOriginalContent(content);
    }

    public String getString() {
        return getString(null);
    }

    public String getString(String defaultValue) {
        Object c = getContent();
        return c == null ? defaultValue : c.toString();
    }

    public String getContentString() {
        return getString(null);
    }

    public void setString(String value) {
        tryToSetContent(value);
    }

    /** The content as a number: a Number as it is, a numeric text parsed, else null. */
    public Number getContentNumber() {
        Object c = getContent();
        if (c instanceof Number) {
            return (Number) c;
        }
        try {
            return c == null ? null : Long.valueOf(c.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getInt(int defaultValue) {
        Number n = getContentNumber();
        return n == null ? defaultValue : n.intValue();
    }

    public void setInteger(int value) {
        tryToSetContent(value);
    }

    public void tryToSetContentNull() {
        tryToSetContent(null);
    }

    public void setContentNull() throws PropertyVetoException {
        tryToSetContent(null);
    }

    /** Takes the other field's content and original content, without verifying. */
    public void copyFrom(DataField other) {
        copyContentFrom(other);
    }

    /** The finder that fills this field, or null. */
    public AttachedFinderInfo getAttachedFinder() {
        return attachedFinder;
    }

    public void setAttachedFinder(AttachedFinderInfo attachedFinder) {
        this.attachedFinder = attachedFinder;
    }

    /** A copy with an attached finder of its own: the same document class, without rules. */
    @Override
    public Object clone() {
        DataField copy = (DataField) super.clone();
        if (attachedFinder != null) {
            copy.attachedFinder = new AttachedFinderInfo(attachedFinder.getDocumentClass());
        }
        return copy;
    }

    @Override
    public List<DataField> getDataFields() {
        return List.of(this);
    }
}
