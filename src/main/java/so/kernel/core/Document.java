package so.kernel.core;

import so.kernel.client.DesktopMain;

/**
 * A document: its keys, its normal data, and any other sets beside them.
 */
public class Document extends DataSet {

    private AbstractOperation startedOperation;

    public Document(String name) {
        super(name);
        seg("keys");
        seg("normal");
    }

    public DataSet getKeys() {
        return (DataSet) getData("keys");
    }

    public DataSet getNormal() {
        return (DataSet) getData("normal");
    }

    /** The operation that the document was opened for, or null. */
    public AbstractOperation getStartedOperation() {
        return startedOperation;
    }

    public void setStartedOperation(AbstractOperation operation) {
        startedOperation = operation;
    }

    /** Asks the server; a field error in its answer is marked on the field. */
    public TransactionEvent applyMiddleEvent(int eventId, DataSet payload) {
        TransactionEvent te = DesktopMain.getServer().applyMiddleEvent(this, eventId, payload);
        te.markFieldError(this);
        return te;
    }

    /** The server's reference table of that name. */
    public DefaultReferenceModel ref(String name) {
        return new DefaultReferenceModel(DesktopMain.getServer().ref(name), null);
    }
}
