package so.kernel.core;

/**
 * The server's answer to a middle event: a result, or the exception that stopped it.
 */
public class TransactionEvent {

    private final DataSet result;
    private final Exception exception;

    public TransactionEvent(DataSet result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public DataSet getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /** Marks on the document the field error that the server answered, if it answered one. */
    public void markFieldError(DataSet document) {
        if (exception instanceof FieldErrorException) {
            ((FieldErrorException) exception).markOn(document);
        }
    }
}
