package so.kernel.core;

import java.util.List;

/**
 * An operation that opens a window on a document of its binder: a new one, or one picked in a
 * finder. The window offers the operation's final actions.
 */
public class OperationClass extends AbstractOperation {

    private final boolean newDocument;
    private final List<FinalAction> finalActions;

    public OperationClass(int id, String name, String humanName, int binderId, String documentClass,
            boolean newDocument, List<FinalAction> finalActions) {
        super(id, name, humanName, binderId, documentClass);
        this.newDocument = newDocument;
        this.finalActions = finalActions;
    }

    public boolean isNewDocument() {
        return newDocument;
    }

    public List<FinalAction> getFinalActions() {
        return finalActions;
    }
}
