package so.kernel.core.events;

import so.kernel.core.AbstractOperation;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

/**
 * Fired on a document before an operation sends it: a rule may consume it, which cancels, or set
 * a result, which is sent instead of the document.
 */
public class PrepareDocumentToSendEvent extends KernelEvent {

    private final AbstractOperation operation;
    private final DataSet finderSelectedDocument;
    private DataSet result;

    public PrepareDocumentToSendEvent(Document document, AbstractOperation operation, DataSet finderSelectedDocument) {
        super(document, KernelEventConstants.FINAL_ACTION_REQUESTED);
        this.operation = operation;
        this.finderSelectedDocument = finderSelectedDocument;
    }

    public Document getDocument() {
        return (Document) getSource();
    }

    public AbstractOperation getOperation() {
        return operation;
    }

    /** The finder's row that the operation was started on, or null. */
    public DataSet getFinderSelectedDocument() {
        return finderSelectedDocument;
    }

    public void setHaveResult(boolean haveResult) {
        result = haveResult ? new DataSet(getDocument().getName()) : null;
    }

    /** What is sent instead of the document, or null. */
    public DataSet getResult() {
        return result;
    }
}
