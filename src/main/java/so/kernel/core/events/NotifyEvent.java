package so.kernel.core.events;

import so.kernel.core.Data;
import so.kernel.core.KernelEvent;

/**
 * A notification from the server, with its data.
 */
public class NotifyEvent extends KernelEvent {

    public NotifyEvent(Data data, int id) {
        super(data, id);
    }

    public Data getData() {
        return (Data) getSource();
    }
}
