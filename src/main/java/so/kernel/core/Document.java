package so.kernel.core;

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
}
