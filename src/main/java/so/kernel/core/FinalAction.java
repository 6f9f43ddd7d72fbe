package so.kernel.core;

/**
 * An operation that sends a document to the server: from its open window, or on a finder's row.
 */
public class FinalAction extends AbstractOperation {

    private final String action;
    private final boolean onFinderRow;

    public FinalAction(int id, String name, String humanName, int binderId, String documentClass, String action,
            boolean onFinderRow) {
        super(id, name, humanName, binderId, documentClass);
        this.action = action;
        this.onFinderRow = onFinderRow;
    }

    /** What the server does: create, modify, delete or undelete. */
    public String getAction() {
        return action;
    }

    public boolean isOnFinderRow() {
        return onFinderRow;
    }

    /** Only the actions on a finder's row start from the menu; the others from their window. */
    @Override
    public boolean startsFromMenu() {
        return onFinderRow;
    }
}
