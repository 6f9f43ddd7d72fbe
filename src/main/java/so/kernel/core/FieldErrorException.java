package so.kernel.core;

/**
 * The server's refusal of a field's value.
 */
public class FieldErrorException extends Exception {

    private final String field;

    public FieldErrorException(String field, String message) {
        super(message);
        this.field = field;
    }

    /** Marks the field of that name in the document in error, until it changes. */
    public void markOn(DataSet document) {
        DataField f = document.de(field);
        if (f != null) {
            f.setError(getMessage(), f.getDataFields());
        }
    }
}
