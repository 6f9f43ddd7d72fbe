/*
 * Makes the document the event source under OPERATION_DONE and keeps the performed operation
 * beside it, so rules can tell which final action finished.
 */
package so.kernel.core.events;

import so.kernel.core.AbstractOperation;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

/**
 * Fired on a document once the server has performed its final action.
 */
public class OperationDoneEvent extends KernelEvent {

    private final AbstractOperation finalAction;

    public OperationDoneEvent(Document document, AbstractOperation finalAction) {
        super(document, KernelEventConstants.OPERATION_DONE);
        this.finalAction = finalAction;
    }

    public Document getDocument() {
        // The cast holds because the constructor always passes a Document as the source.
        return (Document) getSource();
    }

    public AbstractOperation getFinalAction() {
        return finalAction;
    }
}
