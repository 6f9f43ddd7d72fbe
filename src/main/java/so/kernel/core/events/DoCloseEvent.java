package so.kernel.core.events;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

/**
 * Asks the window of the document to close.
 */
public class DoCloseEvent extends KernelEvent {

    public DoCloseEvent(Document document) {
        super(document, KernelEventConstants.DOCUMENT_CLOSE);
    }
}
