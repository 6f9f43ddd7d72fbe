package so.kernel.core;

/**
 * An event fired on a data: its rules for the id run until one consumes it.
 */
public class KernelEvent {

    private final Object source;
    private final int id;
    private boolean consumed;

    public KernelEvent(Object source, int id) {
        this.source = source;
        this.id = id;
    }

    public Object getSource() {
        return source;
    }

    public int getID() {
        return id;
    }

    /** The field that the event is about, when its source is one. */
    public DataField getDataField() {
        return source instanceof DataField ? (DataField) source : null;
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
