/*
 * Integer ids under which Data stores and fires rules; a rule only hears events fired with the id
 * it was added for.
 */
package so.kernel.core;

/**
 * Event ids that the kernel fires.
 */
public interface KernelEventConstants {

    /**
     * Fired before DATA_VERIFY, only when content really changes.
     */
    int CONTENT_CHANGED = 17;
    int DATA_VERIFY = 19;
    int CONTENT_LOADED = 21;
    int FINAL_ACTION_REQUESTED = 53;
    int OPERATION_DONE = 82;
    int GUI_PAGE_GAIN_FOCUS = 90;
    int DOCUMENT_FINAL_VERIFICATION = 91;
    int DOCUMENT_CLOSE = 92;
    int FINDER_ROW = 93;
    int PREPARE_ATTACHED_FINDER = 94;
}
