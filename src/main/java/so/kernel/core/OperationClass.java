package so.kernel.core;

import java.util.List;

/**
 * An operation that opens a window on a document of its binder: a new one ("new"), one picked in a
 * finder ("open"), the signed-in user's own ("own"), or the binder's only one ("single"). The
 * window offers the operation's final actions.
 */
public class OperationClass extends AbstractOperation {

    private final String opening;
    private final List<FinalAction> finalActions;

    public OperationClass(int id, String name, String humanName, int binderId, String documentClass,
            String opening, List<FinalAction> finalActions) {
        super(id, name, humanName, binderId, documentClass);
        this.opening = opening;
        this.finalActions = finalActions;
    }

    /** How the document is found: new, open, own or single. */
    public String getOpening() {
        return opening;
    }

    public List<FinalAction> getFinalActions() {
        return finalActions;
    }
}
