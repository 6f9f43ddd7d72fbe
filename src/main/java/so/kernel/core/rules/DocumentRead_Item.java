package so.kernel.core.rules;

/**
 * What the server read for a lookup: its type says what was found (3: a document that exists).
 */
public class DocumentRead_Item {

    private final int type;

    public DocumentRead_Item(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
