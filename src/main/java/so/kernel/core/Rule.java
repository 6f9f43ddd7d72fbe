package so.kernel.core;

/**
 * A rule runs {@link #apply(KernelEvent)} on the events it is added for; by default that calls
 * {@link #apply()}.
 */
public class Rule implements RuleInterface {

    @Override
    public void execute(KernelEvent event) {
        apply(event);
    }

    protected void apply(KernelEvent e) {
        apply();
    }

    protected void apply() {
    }

    /** Marks the fields in error until one of them changes. */
    protected void setError(MessageDestination fields, String message) {
        setError(fields, message, fields);
    }

    /** Marks the fields in error until one of them, or of clearFrom, changes. */
    protected void setError(MessageDestination fields, String message, MessageDestination clearFrom) {
        for (DataField f : fields.getDataFields()) {
            f.setError(message, clearFrom.getDataFields());
        }
    }
}
